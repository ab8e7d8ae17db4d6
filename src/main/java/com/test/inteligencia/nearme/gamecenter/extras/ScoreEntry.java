/*
 * Holds one ranking row's nickname, avatar index and score in final fields, built by ScoreApi from
 * one server line.
 */
package com.test.inteligencia.nearme.gamecenter.extras;

/**
 * One row of an online ranking.
 */
public class ScoreEntry {

    public final String nickname;
    public final int avatar;
    public final int score;

    public ScoreEntry(String nickname, int avatar, int score) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.score = score;
    }
}
