/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dravorio.sdk.billing.db;

class DbStub {
}
