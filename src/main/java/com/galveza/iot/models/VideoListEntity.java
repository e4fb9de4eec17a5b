package com.galveza.iot.models;

/**
 * A video device of a location: napi/iot/getMbVideoList "result" rows; stream is the address the player opens.
 */
public class VideoListEntity {
    private String name;
    private String stream;
    private boolean online;
    private String containerId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }
}
