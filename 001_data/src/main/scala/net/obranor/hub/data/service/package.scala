package net.obranor.hub.data

/**
 * Members declared here become visible to all code in net.obranor.hub.data.service.
 */
package object service {

}
