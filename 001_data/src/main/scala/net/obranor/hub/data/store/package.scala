package net.obranor.hub.data

/**
 * Members defined here become visible throughout package net.obranor.hub.data.store.
 */
package object store {
  
}
