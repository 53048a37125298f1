/*
 * Runs NetworkMetrics.doCommand for each of the four commands over January 2020 and compares the
 * csv lines written, header first; further tests check the researcher filter, the default out file
 * and that a bad start date writes no file.
 */
package net.obranor.hub.metrics

import java.io.File
import java.nio.file.Files

import org.junit.Assert.{assertEquals, assertFalse}
import org.junit.Test

import scala.jdk.CollectionConverters._

/**
 * The commands on rows.sql, whose rows of January 2020 are the second and third of each table.
 */
class NetworkMetricsTest {

  private def csv(args: String*) = {
    val out = File.createTempFile("metrics", ".csv")
    // The selects keep create_date < end, so with -e 2020-02-01 a row at 2020-01-31 23:59:59 is
    // kept and February rows are dropped.
    NetworkMetrics.doCommand((args ++ Seq("-o", out.getPath, "-s", "2020-01-01", "-e", "2020-02-01")).toArray)
    Files.readAllLines(out.toPath).asScala
  }

  @Test def queries(): Unit = assertEquals(Seq("id,name,user_name,create_date",
    "2,q2,ann,2020-01-01 00:00:00.0", "3,q3,bob,2020-01-31 23:59:59.0"), csv("queries"))

  @Test def results(): Unit = assertEquals(Seq("query_id,name,status,count,create_date",
    "2,north,done,7,2020-01-01 00:00:00.0", "3,south,error,0,2020-01-31 23:59:59.0"), csv("results"))

  @Test def researchers(): Unit =
    assertEquals(Seq("user_name,full_name,queries", "ann,Ann Lee,1", "bob,Bob Roy,1"), csv("researchers"))

  @Test def nodes(): Unit = assertEquals(Seq("name,results", "north,1", "south,1"), csv("nodes"))

  @Test def oneResearcher(): Unit = assertEquals(Seq("name,results", "south,1"), csv("nodes", "-u", "bob"))

  @Test def defaultOutFile(): Unit = {
    NetworkMetrics.doCommand(Array("nodes"))
    // Expects the command name, a DateStamp such as 20200115T093000, and .csv; the files are
    // deleted before the assert, so none is left behind even when it fails.
    val written = new File(".").listFiles.filter(_.getName.matches("""nodes\.\d{8}T\d{6}\.csv"""))
    written.foreach(_.delete())
    assertEquals(1, written.length)
  }

  @Test def badDate(): Unit = {
    val out = new File("bad.csv")
    NetworkMetrics.doCommand(Array("-s", "soon", "-o", out.getPath))
    assertFalse(out.exists)
  }
}
