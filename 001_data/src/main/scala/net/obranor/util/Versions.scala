package net.obranor.util

import net.obranor.config.ConfigSource

/**
 * The pom's version, which Maven's resource filtering puts into reference.conf.
 */
object Versions {

  val version: String = ConfigSource.config.getString("net.obranor.version")
}
