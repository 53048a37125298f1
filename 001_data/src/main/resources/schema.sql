create table if not exists nodes (id int primary key, name varchar(255));
create table if not exists researchers (id int primary key, user_name varchar(255), full_name varchar(255));
create table if not exists queries (id int primary key, researcher_id int, name varchar(255), create_date datetime);
create table if not exists results (id int primary key, query_id int, node_id int, status varchar(255), count int,
  create_date datetime);
