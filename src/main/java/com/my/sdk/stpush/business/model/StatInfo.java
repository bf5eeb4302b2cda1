/*
 * Mutable model for one statistics record: name, value and content text, plus start, end,
 * duration, creation, delay and offset times as longs. The setters do no validation or derivation,
 * so duration is never computed from start and end here.
 */
package com.my.sdk.stpush.business.model;

/**
 * 统计信息模型
 */
public class StatInfo {

    private String name;// 名称
    private String value;
    private long startTime;
    private long endTime;// 结束时间
    private long duration;// 耗时
    private long createTime;// 创建时间
    private long delay;// 延迟
    private long offset;// 偏移
    private String content;// 内容

    public StatInfo() {
        // The strings start as the literal text "null", not Java null, so the getters return a
        // non-null string until a setter stores null. The long fields start at 0.
        name = "null";
        value = "null";
        content = "null";
    }


    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDelay() {
        return delay;
    }

    public long getOffset() {
        return offset;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
