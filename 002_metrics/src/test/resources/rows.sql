insert into researchers values (1,'ann','Ann Lee'), (2,'bob','Bob Roy');
insert into nodes values (1,'north'), (2,'south');
insert into queries values (1,1,'q1','2019-12-31 23:59:59'), (2,1,'q2','2020-01-01 00:00:00'),
  (3,2,'q3','2020-01-31 23:59:59'), (4,2,'q4','2020-02-01 00:00:00');
insert into results values (1,1,1,'done',5,'2019-12-31 23:59:59'), (2,2,1,'done',7,'2020-01-01 00:00:00'),
  (3,3,2,'error',0,'2020-01-31 23:59:59'), (4,4,1,'done',1,'2020-02-01 00:00:00');
