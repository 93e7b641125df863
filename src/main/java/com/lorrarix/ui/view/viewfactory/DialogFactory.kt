/*
 * Declares a singleton object that has no members.
 */
package com.lorrarix.ui.view.viewfactory

object DialogFactory {

}
