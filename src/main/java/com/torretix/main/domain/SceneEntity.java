/*
 * Persistent scene header mapped by xUtils to the SceneEntity table and keyed by mainKeyId. It
 * holds a scene id, a display name, an int sceneResId, and the current and owner accounts. Unlike
 * most sibling entities, none of its getters substitute anything for null, so every string getter
 * can return null.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SceneEntity")
public class SceneEntity implements Serializable {

    /**
     * A fixed serialization id keeps earlier serialized scenes readable after compatible changes.
     */
    private static final long serialVersionUID = -8024161297068842566L;

    @Column(isId = true, name = "mainKeyId")
    private String mainKeyId;

    @Column(name = "sceneId")
    private String sceneId;

    @Column(name = "sceneName")
    private String sceneName;

    /**
     * Stored as an int, so an unset value reads back as 0.
     */
    @Column(name = "sceneResId")
    private int sceneResId;

    private String tempFlag;//临时标志

    @Column(name = "userAccount")
    private String userAccount;

    @Column(name = "ownerAccount")
    private String ownerAccount;

    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId; }

    public String getSceneName() { return sceneName; }
    public void setSceneName(String sceneName) { this.sceneName = sceneName; }

    public int getSceneResId() { return sceneResId; }
    public void setSceneResId(int sceneResId) { this.sceneResId = sceneResId; }

    public String getTempFlag() { return tempFlag; }
    public void setTempFlag(String tempFlag) { this.tempFlag = tempFlag; }

    public String getUserAccount() { return userAccount; }
    public void setUserAccount(String userAccount) {  this.userAccount = userAccount; }

    public String getMainKeyId() { return mainKeyId; }
    public void setMainKeyId(String mainKeyId) { this.mainKeyId = mainKeyId; }
    public String getOwnerAccount() { return ownerAccount; }
    public void setOwnerAccount(String ownerAccount) { this.ownerAccount = ownerAccount; }

    /**
     * Includes tempFlag even though it is not persisted, so output for the same row can differ
     * before and after a database round trip.
     */
    @Override
    public String toString() {
        return "SceneEntity [mainKeyId=" + mainKeyId + ", sceneId=" + sceneId
                + ", sceneName=" + sceneName + ", sceneResId=" + sceneResId
                + ", tempFlag=" + tempFlag + ", userAccount=" + userAccount
                + ", ownerAccount=" + ownerAccount + "]";
    }
}
