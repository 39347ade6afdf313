package model;

/** The mirror panel's two lists: flat reflections, and reflections under a 3D overlay. */
public enum MirrorType {
    TWO_D, THREE_D
}
