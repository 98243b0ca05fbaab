/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

/** Where an ad is asked for: the slot's kind, page type and size; overTime is set by the loader. */
public class SceneInfo {
    public int advSlotType;
    public String pgtype;
    public int slotWidth;
    public int slotHeight;
    public long overTime;

    public int getAdvSlotType() {
        return advSlotType;
    }

    public String getPgtype() {
        return pgtype;
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getSlotHeight() {
        return slotHeight;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }
}
