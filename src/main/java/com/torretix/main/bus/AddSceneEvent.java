/*
 * Carries a scene item and its linkage string to subscribers. Neither field has a getter, so only
 * toString shows them, and tag stays null unless setTag is called.
 */
package com.torretix.main.bus;

import com.torretix.main.domain.SceneItemEntity;

/**
 * 添加联动情景事件
 */
public class AddSceneEvent extends BaseEvent {

    private SceneItemEntity sceneItemEntity;
    private String linkage;

    public AddSceneEvent(SceneItemEntity sceneItemEntity, String linkage) {
        this.sceneItemEntity = sceneItemEntity;
        this.linkage = linkage;
    }

    @Override
    public String toString() {
        return "AddSceneEvent{" +
                "sceneItemEntity=" + sceneItemEntity +
                ", linkage='" + linkage + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
