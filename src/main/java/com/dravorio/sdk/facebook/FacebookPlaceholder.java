/*
 * Declares FacebookPlaceholder, a package-private class without members.
 */
package com.dravorio.sdk.facebook;

class FacebookPlaceholder {

}
