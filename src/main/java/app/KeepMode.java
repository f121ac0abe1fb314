/*
 * Enum of three keep options: general, timers and scenes.
 */
package app;

public enum KeepMode {
	KEEP_GENERAL,
	KEEP_TIMERS,
	KEEP_SCENES
}
