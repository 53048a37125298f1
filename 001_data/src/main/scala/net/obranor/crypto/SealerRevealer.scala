package net.obranor.crypto

import javax.crypto.{Cipher, KeyGenerator, SealedObject}

/**
 * Keeps secrets encrypted in memory with a key made for this run.
 */
object SealerRevealer {

  private val key = KeyGenerator.getInstance("AES").generateKey()

  def seal(secret: String): SealedObject = {
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.ENCRYPT_MODE, key)
    new SealedObject(secret, cipher)
  }

  def reveal(secret: SealedObject): String = secret.getObject(key).asInstanceOf[String]
}
