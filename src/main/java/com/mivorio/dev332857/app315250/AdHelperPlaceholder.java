/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.mivorio.dev332857.app315250;

public final class AdHelperPlaceholder {
}
