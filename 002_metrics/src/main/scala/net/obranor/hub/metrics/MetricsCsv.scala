package net.obranor.hub.metrics

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.sql.Timestamp

import net.obranor.hub.data.store.HubDatabase
import net.obranor.protocol.version.UserName
import org.apache.commons.csv.CSVFormat

/**
 * Writes a select's rows to a csv file: the four commands differ only in their select.
 */
object MetricsCsv {

  /** select takes both dates, then the researcher's filter at its %s */
  def write(select: String)(outFile: File, startDate: Long, endDate: Long, researcher: Option[UserName]): Unit = {
    val filter = researcher.fold("")(_ => " and r.user_name = ?")
    val parameters = Seq(new Timestamp(startDate), new Timestamp(endDate)) ++ researcher.map(_.value)
    HubDatabase.select(select.format(filter), parameters) { rows =>
      val printer = CSVFormat.DEFAULT.builder().setHeader(rows).get().print(outFile, UTF_8)
      try printer.printRecords(rows) finally printer.close()
    }
  }
}

/** One row a query */
object QueryCsv {
  val writeQueryCsv = MetricsCsv.write("select q.id, q.name, r.user_name, q.create_date from researchers r " +
    "join queries q on q.researcher_id = r.id where q.create_date >= ? and q.create_date < ?%s order by q.id") _
}

/** One row a result */
object ResultCsv {
  val writeResultsCsv = MetricsCsv.write("select s.query_id, n.name, s.status, s.count, s.create_date " +
    "from researchers r join queries q on q.researcher_id = r.id join results s on s.query_id = q.id " +
    "join nodes n on n.id = s.node_id where s.create_date >= ? and s.create_date < ?%s order by s.id") _
}

/** One row a researcher who made queries, with their number */
object ResearcherCsv {
  val writeResearcherCsv = MetricsCsv.write("select r.user_name, r.full_name, count(*) queries from researchers r " +
    "join queries q on q.researcher_id = r.id where q.create_date >= ? and q.create_date < ?%s " +
    "group by r.user_name, r.full_name order by r.user_name") _
}

/** One row a node that returned results, with their number */
object NodeCsv {
  val writeNodeCsv = MetricsCsv.write("select n.name, count(*) results from researchers r " +
    "join queries q on q.researcher_id = r.id join results s on s.query_id = q.id join nodes n on n.id = s.node_id " +
    "where s.create_date >= ? and s.create_date < ?%s group by n.name order by n.name") _
}
