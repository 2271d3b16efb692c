/*
 * Empty public class with no fields or methods.
 */
package app.imagepicker;

public class PickerOptions {}
