/*
 * Holds one IQ packet's addressing, namespace and type, with optional payloads attached through
 * setters: a Notify, a Group, a string map and a list of SimpleMessage. getId supplies an id on
 * demand. When none was given, it builds one from seven random digits and the current time and
 * keeps it, so later calls return the same value.
 */
package com.quadevo.xmpp.xmpp.bean;

import com.quadevo.xmpp.xmpp.packect.IQType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class IQ {
    private String from; // 来源
    private String id;// id，可选
    private String to;// 去向
    private String ns;// namespace
    private IQType type;
    private static long msgNum;
    /**
     * Holds only the ten digit characters. randomString indexes it with nextInt(10), so that bound
     * must match the array length.
     */
    private char numbersAndLetters[] = "0123456789".toCharArray();
    private Random random;
    private Notify notify;
    private Group group;
    private ArrayList<SimpleMessage> smList;

    private HashMap<String, String> map;

    /**
     * Each constructor creates the Random that randomString needs, so getId works whichever
     * constructor was used.
     */
    public IQ() {
        random = new Random();
    }

    public IQ(String from, String to) {
        this.from = from;
        this.to = to;
        random = new Random();
    }

    public IQ(String from, String to, String id) {
        this.from = from;
        this.to = to;
        this.id = id;
        random = new Random();
    }

    public void setType(IQType type) {
        this.type = type;
    }

    public IQType getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Example: the digits "0481527" and a clock reading of 1234 give "04815271234". setId(null)
     * clears the kept value, so the next call generates a new id.
     */
    public String getId() {
        if (id != null) {
            return id;
        } else {
            id = randomString(7) + System.currentTimeMillis();
            return id;
        }

    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    /**
     * setNameSpace and setNs write the same field, and getNameSpace and getNs read it.
     */
    public void setNameSpace(String ns) {
        this.ns = ns;
    }

    public String getNameSpace() {
        return ns;
    }

    public String getNs() {
        return ns;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    private String randomString(int length) {
        // Returns null for a length below 1; getId passes 7.
        if (length < 1) {
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[random.nextInt(10)];
        }
        return new String(randBuffer);
    }


    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public ArrayList<SimpleMessage> getSmList() {
        return smList;
    }

    public void setSmList(ArrayList<SimpleMessage> smList) {
        this.smList = smList;
    }
}
