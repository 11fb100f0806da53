/*
 * Declares an empty final class with no fields or methods.
 */
package com.mimeren.qmjkcloud;

public final class EmptyResources {
}
