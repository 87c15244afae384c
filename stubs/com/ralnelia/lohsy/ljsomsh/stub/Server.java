/*
 * Stand-in for the SDK's server, which is not rebuilt here: accounts in memory (unique names, an
 * id, a session token and the bound email each), quick account names, bind, ending a session,
 * event counts by name, and the switch for "the game is under review" (off unless the caller turns
 * it on). Every reply carries "code" (0 for success) and "message"; a refusal carries only those.
 */
package com.ralnelia.lohsy.ljsomsh.stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Server
{
    public static final int CODE_ACCOUNT_TAKEN = 1001;
    public static final int CODE_NO_USER = 1002;
    public static final int CODE_NO_SESSION = 1003;

    /** The account kind bit that the SDK reads as a quick account. */
    private static final int KIND_QUICK = 2;

    private static Server sInstance;

    private static class Account
    {
        String id, name, password, email, token;
        int kind;
    }

    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    private final Set<String> mQuickNames = new HashSet<String>();
    private final Map<String, Integer> mEvents = new HashMap<String, Integer>();
    private final Random mRandom = new Random();
    private boolean mUnderReview = false;

    public static synchronized Server instance()
    {
        if (sInstance == null) sInstance = new Server();
        return sInstance;
    }

    public synchronized void setUnderReview(boolean underReview)
    {
        mUnderReview = underReview;
    }

    /**
     * Hands out an account name that no account uses: a letter, then digits.
     */
    public synchronized Map<String, Object> quickAccount()
    {
        String name;
        do {
            name = "qa" + (10000000 + mRandom.nextInt(90000000));
        } while (find(name) != null || mQuickNames.contains(name));
        mQuickNames.add(name);
        Map<String, Object> reply = reply(0, "ok");
        reply.put("account", name);
        return reply;
    }

    /**
     * Registers the account and opens its session. A name that quickAccount handed out makes a
     * quick account.
     */
    public synchronized Map<String, Object> join(String name, String password, String email)
    {
        if (find(name) != null) return reply(CODE_ACCOUNT_TAKEN, "account name is taken: " + name);
        Account account = new Account();
        account.id = String.valueOf(100000 + mAccounts.size());
        account.kind = mQuickNames.remove(name) ? KIND_QUICK : 0;
        mAccounts.put(account.id, account);
        return login(account, name, password, email);
    }

    /**
     * Binds a name, password and email to the user with that id; the account is no longer a quick
     * one.
     */
    public synchronized Map<String, Object> bind(String id, String name, String password, String email)
    {
        Account account = mAccounts.get(id);
        if (account == null) return reply(CODE_NO_USER, "no such user: " + id);
        Account owner = find(name);
        if (owner != null && owner != account) return reply(CODE_ACCOUNT_TAKEN, "account name is taken: " + name);
        account.kind &= ~KIND_QUICK;
        return login(account, name, password, email);
    }

    public synchronized Map<String, Object> logout(String token)
    {
        for (Account account : mAccounts.values()) {
            if (token != null && token.equals(account.token)) {
                account.token = null;
                return reply(0, "session ended");
            }
        }
        return reply(CODE_NO_SESSION, "no such session");
    }

    public synchronized void countEvent(String name, String userId)
    {
        Integer count = mEvents.get(name);
        mEvents.put(name, count == null ? 1 : count + 1);
        System.out.println("server: event " + name + (userId == null ? "" : " by user " + userId));
    }

    public synchronized int eventCount(String name)
    {
        Integer count = mEvents.get(name);
        return count == null ? 0 : count;
    }

    private Map<String, Object> login(Account account, String name, String password, String email)
    {
        account.name = name;
        account.password = password;
        account.email = email;
        account.token = UUID.randomUUID().toString();
        Map<String, Object> reply = reply(0, "ok");
        reply.put("id", account.id);
        reply.put("name", account.name);
        reply.put("token", account.token);
        reply.put("kind", account.kind);
        reply.put("review", mUnderReview);
        return reply;
    }

    private Account find(String name)
    {
        for (Account account : mAccounts.values()) {
            if (name.equals(account.name)) return account;
        }
        return null;
    }

    private static Map<String, Object> reply(int code, String message)
    {
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }
}
