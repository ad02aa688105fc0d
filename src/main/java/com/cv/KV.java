package com.cv;

// One replacement read from the replacements JSON file: {"from": "SLA", "to": "RPO"}.
public class KV {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
