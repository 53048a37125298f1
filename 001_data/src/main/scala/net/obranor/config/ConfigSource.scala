package net.obranor.config

import com.typesafe.config.{Config, ConfigFactory, ConfigValueFactory}

/**
 * The program's configuration, from ConfigFactory.load().
 */
object ConfigSource {

  @volatile private var current: Config = ConfigFactory.load()

  def config: Config = current

  /**
   * Runs block with config answering value at path, then puts config back as it was.
   */
  def configForBlock[T](path: String, value: AnyRef, origin: String)(block: => T): T = {
    val before = current
    current = ConfigValueFactory.fromAnyRef(value, origin).atPath(path).withFallback(before)
    try block finally current = before
  }
}
