package main.fm.cs.zh.ty;

public class MessageHandler {
}
