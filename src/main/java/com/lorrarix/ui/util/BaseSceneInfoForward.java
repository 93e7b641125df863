/*
 * Abstract base whose subclasses each implement one method that receives a scene info string.
 */
package com.lorrarix.ui.util;

public abstract class BaseSceneInfoForward {
    public abstract void updateSceneInfo(String sceneInfo);
}
