/*
 * Builds a loosely typed message for the EventBus. flag1 names the event, flage2 carries a small
 * integer variant, and the remaining slots hold optional payloads (any object, a raw map, a
 * Serializable model, raw lists). Senders create one with a constructor or Factory, set the fields
 * they need, and post it. Receivers must read the same slots that the sender filled.
 */
package com.telvolio.webapp.modes;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EventBusMessage {


    /**
     * Event tag that receivers switch on; DownloadAdveService posts "bslAd" and "adError".
     */
    public String flag1;

    /**
     * For "bslAd", 0 means the cached advert image is reused and 1 means a new advert was just
     * saved.
     */
    public Integer flage2;
    private Object object;
    private Map mapData;
    /**
     * Holds the saved AdveMode when a "bslAd" message is posted.
     */
    private Serializable model;
    private List args;
    private List<List> lists;

    public List<List> getLists() {
        return lists;
    }

    public void setLists(List<List> lists) {
        this.lists = lists;
    }

    public Serializable getModel() {
        return model;
    }

    public void setModel(Serializable model) {
        this.model = model;
    }


    /**
     * Static shortcuts for the constructors; there is no Integer-only variant here.
     */
    public static class Factory{

        public static EventBusMessage factory(){

          return new EventBusMessage();
        }

        public static EventBusMessage factory(String flag1){

            return new EventBusMessage(flag1);
        }

        public static EventBusMessage factory(String flag1, Integer flage2){

            return new EventBusMessage(flag1,flage2);
        }
    }

    public EventBusMessage(){

    }

    public EventBusMessage(String flag1, Integer flage2){

        this.flag1 = flag1;
        this.flage2 = flage2;

    }

    /**
     * Leaves flag1 null, so receivers that match on flag1 will not recognise this message.
     */
    public EventBusMessage(Integer flage2){

        this.flage2 = flage2;

    }

    public EventBusMessage(String flag1){

        this.flag1 = flag1;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Map getMapData() {
        return mapData;
    }

    public void setMapData(Map mapData) {
        this.mapData = mapData;
    }

    public List getArgs() {
        return args;
    }

    public void setArgs(List args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // Lists every payload slot; the output depends on each payload's own toString.
        return "EventBusMessage{" +
                "flag1='" + flag1 + '\'' +
                ", flage2=" + flage2 +
                ", object=" + object +
                ", mapData=" + mapData +
                ", model=" + model +
                ", args=" + args +
                ", lists=" + lists +
                '}';
    }
}
