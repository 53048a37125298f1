/*
 * Runs a command-line metrics tool that turns a subcommand and options into a csv report. The
 * scopt parser fills a CommandLine, and doCommand resolves the output file and a millisecond date
 * range from it. It takes the audit database password from configuration or from a console prompt
 * and keeps it sealed until it is needed. The password is then supplied as a configuration
 * override while the chosen csv writer runs. main calls doCommand and decides the exit status.
 */
package net.obranor.hub.metrics

import java.io.File
import java.time.Instant
import java.util.{Calendar, Date}

import cats.effect.unsafe.implicits.global
import net.obranor.config.ConfigSource
import net.obranor.crypto.SealerRevealer
import net.obranor.http4s.catsio.ExecutionContexts
import net.obranor.protocol.version.{DateStamp, UserName}
import net.obranor.util.Versions
import scopt.OParser

object NetworkMetrics {

  private val QUERIES_COMMAND       = "queries"
  private val RESULTS_COMMAND       = "results"
  private val RESEARCHERS_COMMAND   = "researchers"
  private val NODES_COMMAND   = "nodes"

  /**
   * An empty path marks that no -o was given. java.io.File equality compares paths, so an explicit
   * empty -o value also counts as the default.
   */
  private val DEFAULT_OUT_FILE = new File("")

  /**
   * command defaults to queries, so running with no subcommand writes the query csv. The dates
   * here are replaced by the parser fallbacks whenever -s or -e is absent.
   */
  private case class CommandLine (
                                   command:String = QUERIES_COMMAND,
                                   out:File = DEFAULT_OUT_FILE,
                                   researcher:Option[UserName] = None,
                                   startDate:Calendar = Calendar.getInstance,
                                   endDate:Calendar = Calendar.getInstance
                                 )

  private val parser = {
    import scopt.Read.yyyymmdddRead

    val builder = OParser.builder[CommandLine]

    import builder._

    OParser.sequence(
      programName("networkMetrics"),
      head("Gather network-wide metrics of SHRINE"),
      head(Versions.version),

      help('h', "help"),

      version('v', "version"),

      cmd(QUERIES_COMMAND)
        .action( (_,c) => c.copy(command = QUERIES_COMMAND) )
        .text("Create a csv file of queries"),

      cmd(RESULTS_COMMAND)
        .action( (_,c) => c.copy(command = RESULTS_COMMAND) )
        .text("Create a csv file of results"),

      cmd(RESEARCHERS_COMMAND)
        .action( (_,c) => c.copy(command = RESEARCHERS_COMMAND) )
        .text("Create a csv file of researchers"),

      cmd(NODES_COMMAND)
        .action( (_,c) => c.copy(command = NODES_COMMAND) )
        .text("Create a csv file of nodes"),

      opt[File]('o', "out").optional().valueName("< file>").
        action( (out,c) => c.copy(out = out) ).
        text(s"csv files are written to this file. Defaults to command.datestamp.csv"),

      opt[String]('u', "username").optional().valueName("<researcher user name>").
        action( (username,c) => c.copy(researcher = Option(UserName(username))) ).
        text(s"filter for just this researcher"),

      opt[Calendar]('s', "startDate").withFallback { () =>
        // Without -s the range starts at the epoch instead of the CommandLine default of now,
        // which would leave the range empty.
        val cal = Calendar.getInstance()
        cal.setTime( Date.from(Instant.EPOCH) )
        cal }.valueName("<date>").
        action( (startDate,c) => c.copy(startDate = startDate) ).
        text(s"first date (included) like 2000-12-01. Defaults to the start of the epoch - 1970"),

      opt[Calendar]('e', "endDate").withFallback { () =>
        val cal = Calendar.getInstance()
        cal.setTime( Date.from(Instant.now) )
        cal }.valueName("<date>").
        action( (endDate,c) => c.copy(endDate = endDate) ).
        text(s"last date (excluded) like 2000-12-01. Defaults to now")

    )
  }

  def doCommand(args: Array[String]): Unit = {

    // None means scopt has already printed the usage error, so nothing runs.
    OParser.parse(parser, args, CommandLine()) match {
      case Some(line) =>

        import line._

        // For example, the results command with no -o writes results.<datestamp>.csv in the
        // working directory.
        val outFile = if (out == DEFAULT_OUT_FILE) new File(s"$command.${DateStamp.now}.csv") else out

        // Both dates become epoch milliseconds. Per the help text the start is included and the
        // end is excluded.
        val startDate = line.startDate.getTimeInMillis()
        val endDate = line.endDate.getTimeInMillis()

        val passwordConfigPath = "shrine.queryEntryPoint.audit.database.dataSourceConfig.credentials.password"

        // Configuration wins. The console prompt is used only when the path is absent.
        val databasePassword = SealerRevealer.seal {
          //if the password is in the config file use it
          if(ConfigSource.config.hasPath(passwordConfigPath))
            ConfigSource.config.getString(passwordConfigPath)
          //otherwise prompt for the password on the command line
          else {
            print("database password>")
            new String(System.console().readPassword())
          }
        }

        // The revealed password is set at this config path only for the duration of the block, so
        // the csv writers read it from configuration.
        ConfigSource.configForBlock(passwordConfigPath, SealerRevealer.reveal(databasePassword), "password") {
          // The parser only ever sets these four constants, so each possible command has a case.
          command match {
            case QUERIES_COMMAND => QueryCsv.writeQueryCsv(outFile, startDate, endDate, researcher)
            case RESULTS_COMMAND => ResultCsv.writeResultsCsv(outFile, startDate, endDate, researcher)
            case RESEARCHERS_COMMAND => ResearcherCsv.writeResearcherCsv(outFile, startDate, endDate, researcher)
            case NODES_COMMAND => NodeCsv.writeNodeCsv(outFile, startDate, endDate, researcher)
          }
        }

      case None =>
      // arguments are bad, error message will have been displayed
    }
  }

  /** Runs the requested command, then shuts down the execution contexts and exits */
  def main(args: Array[String]): Unit = {
    try {
      doCommand(args)
    } catch {
      // Prints the stack trace and exits with status 2.
      case x: Throwable => x.printStackTrace(); System.exit(2)
    } finally {
      // Shuts down the execution contexts before exiting with status 0.
      ExecutionContexts.shutdown().unsafeRunSync()
      System.exit(0)
    }
  }
}
