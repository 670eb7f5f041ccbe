package com.garlavo.services;

/**
 * Settings of the services layer. The message generator turns a message key into display text.
 */
public class ServiceConfig {

    private static MsgGenerator msgGenerator;

    public static void setMsgGenerator(MsgGenerator generator) {
        msgGenerator = generator;
    }

    public interface MsgGenerator {
        String generate(String key);
    }
}
