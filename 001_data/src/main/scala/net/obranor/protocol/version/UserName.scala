package net.obranor.protocol.version

/**
 * A researcher's user name.
 */
case class UserName(value: String)
