package net.obranor.http4s.catsio

import java.util.concurrent.Executors

import cats.effect.IO
import scala.concurrent.ExecutionContext

/**
 * The pool for blocking work, such as database calls.
 */
object ExecutionContexts {

  val blocking = ExecutionContext.fromExecutorService(Executors.newCachedThreadPool())

  def shutdown(): IO[Unit] = IO(blocking.shutdown())
}
