/*
 * Opens a new JDBC connection for each select, binds the parameters in order and lets the caller
 * read the rows before the connection closes; the work runs on the blocking pool while the
 * caller's thread waits for it.
 */
package net.obranor.hub.data.store

import java.sql.{DriverManager, ResultSet}

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import net.obranor.config.ConfigSource
import net.obranor.http4s.catsio.ExecutionContexts

/**
 * The hub's database, as set under dataSourceConfig.
 */
object HubDatabase {

  private val dataSourceConfig = "shrine.queryEntryPoint.audit.database.dataSourceConfig"

  /** Runs sql on the blocking pool and hands its rows to useRows */
  def select[T](sql: String, parameters: Seq[AnyRef])(useRows: ResultSet => T): T = IO {
    val config = ConfigSource.config.getConfig(dataSourceConfig)
    val connection = DriverManager.getConnection(config.getString("url"),
      config.getString("credentials.user"), config.getString("credentials.password"))
    try {
      val statement = connection.prepareStatement(sql)
      // JDBC parameters count from 1, so the first element of parameters goes to index 1.
      parameters.zipWithIndex.foreach { case (parameter, i) => statement.setObject(i + 1, parameter) }
      useRows(statement.executeQuery())
    } finally connection.close()
  }.evalOn(ExecutionContexts.blocking).unsafeRunSync()
}
