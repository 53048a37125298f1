package net.obranor.protocol.version

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Local date and time stamps, sortable and safe in a file name.
 */
object DateStamp {

  def now: String = LocalDateTime.now.format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"))
}
