/*
 * Enumerates the measuring modes, including none, that the canvas view's measuringType holds.
 */
package jp.co.solvirix.u3ranyty7.app;

public enum  MeasuringType {
        Text,
        Angle,
        Circle,
        Line,
        CircleDistance,
        Calibration,
        none
    }
