/*
 * Stand-in for the scanner device's trigger modes (device SDK class, not served by any registry).
 */
package android.device.scanner.configuration;

public enum Triggering {
    PULSE, CONTINUOUS, HOST
}
