package main.fm.cs.zh.ty;

public interface GameHandler {
}
