// Stand-in for the ZJXL GameUnit SDK (com.zjxl.model.Game): a game's entry, with its notice text.
package com.zjxl.model;

public class Game {
    private final String content;

    public Game(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
