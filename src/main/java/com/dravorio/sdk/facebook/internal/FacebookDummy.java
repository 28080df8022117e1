/*
 * Declares FacebookDummy, a package-private class without members.
 */
package com.dravorio.sdk.facebook.internal;

class FacebookDummy {}
