/*
 * Declares an empty class with no fields or methods.
 */
package com.zalritor.core;

public class NewSettingsLoader {
}
