// Stands in for the office framework type com.privenex.engine.api.property.ObjectAPI: the drawing-object property types.
package com.privenex.engine.api.property;

public class ObjectAPI {
    public enum ObjectAlign { LEFT, CENTER, RIGHT, TOP, MIDDLE, BOTTOM }
    public enum ObjectTextWrap { INLINE, SQUARE, TIGHT, BEHIND, FRONT, TOP_BOTTOM }
    public enum ObjectOrder { FRONT, BACK, FORWARD, BACKWARD }
    public enum ObjectFillSelector { NONE, SOLID, GRADIENT, PICTURE }
    public enum ObjectReflection { NONE }
    public enum ObjectShadow { NONE }
    public enum Object3dRotation { NONE }
    public enum Object3dFormat { NONE }

    public static class NeonInfo {
        public int nColorIndex;
        public int nSize;
    }

    public static class ReflectionInfo {
        public int nOpacity;
        public int nSize;
    }
}
