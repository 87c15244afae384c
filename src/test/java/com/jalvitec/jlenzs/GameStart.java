package com.jalvitec.jlenzs;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start, with Robolectric as the Android host: launches BigRoadActivity, plays the
 * game by passing each line of the message file (-Dmessages, default messages.txt) to sdMssCEng,
 * and prints every message that reaches the game and each SDK view or intent that opens. Plain
 * `mvn test` skips it; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
    @Test
    public void start() throws Exception
    {
        Game game = new Game();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages", "messages.txt")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) continue;
            System.out.println("game -> " + line);
            game.send(line);
            for (Intent intent = game.next(); intent != null; intent = game.next()) {
                System.out.println("opened: " + (intent.getComponent() == null
                        ? intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras()
                        : Game.open(intent).getClass().getSimpleName()));
            }
        }
    }
}
