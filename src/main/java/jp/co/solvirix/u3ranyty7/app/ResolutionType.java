/*
 * Three resolution choices that ResolutionTool.setResolution maps to stream resolution numbers.
 */
package jp.co.solvirix.u3ranyty7.app;

public enum ResolutionType {
    Small,
    Medium,
    Large
}
