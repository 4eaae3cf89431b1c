/*
 * Keeps one player's hand and melded pong, gang and chi groups as public lists. The add methods
 * store a copy of a group only when it has the expected size, and the other methods flatten or
 * count the stored groups.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家状态类，管理手牌、碰牌、杠牌、吃牌等状态
 */
public class PlayerState {
    public List<Integer> handCards;          // 手牌列表
    public List<List<Integer>> pongGroups;         // 碰牌组
    public List<List<Integer>> gangGroups;         // 杠牌组
    public List<List<Integer>> chiGroups;          // 吃牌组
    public boolean isZhuang;          // 是否为庄家

    public PlayerState() {
        this.handCards = new ArrayList<>();
        this.pongGroups = new ArrayList<>();
        this.gangGroups = new ArrayList<>();
        this.chiGroups = new ArrayList<>();
        this.isZhuang = false;
    }

    public PlayerState(List<Integer> handCards) {
        this();
        // Calls the no-arg constructor first so the group lists exist, then copies the hand so
        // later edits to the caller's list don't show here.
        this.handCards = new ArrayList<>(handCards);
    }

    public void addPongGroup(List<Integer> pongGroup) {
        // Any other size, such as a two-card list, is silently dropped.
        if (pongGroup.size() == 3) {
            pongGroups.add(new ArrayList<>(pongGroup));
        }
    }

    public void addGangGroup(List<Integer> gangGroup) {
        // Only four-card groups are kept, so a three-card list is ignored.
        if (gangGroup.size() == 4) {
            gangGroups.add(new ArrayList<>(gangGroup));
        }
    }

    public void addChiGroup(List<Integer> chiGroup) {
        if (chiGroup.size() == 3) {
            chiGroups.add(new ArrayList<>(chiGroup));
        }
    }

    public List<Integer> getAllPongCards() {
        // Joins the groups in insertion order, so two pongs give six cards.
        List<Integer> all = new ArrayList<>();
        for (List<Integer> group : pongGroups) {
            all.addAll(group);
        }
        return all;
    }

    public List<Integer> getAllGangCards() {
        List<Integer> all = new ArrayList<>();
        for (List<Integer> group : gangGroups) {
            all.addAll(group);
        }
        return all;
    }

    public List<Integer> getAllChiCards() {
        List<Integer> all = new ArrayList<>();
        for (List<Integer> group : chiGroups) {
            all.addAll(group);
        }
        return all;
    }


    /**
     * 获取碰牌组数
     */
    public int getPongGroupCount() {
        return pongGroups.size();
    }

    /**
     * 获取杠牌组数
     */
    public int getGangGroupCount() {
        return gangGroups.size();
    }

    /**
     * 获取吃牌组数
     */
    public int getChiGroupCount() {
        return chiGroups.size();
    }

    /**
     * 获取总组数（碰+杠+吃）
     */
    public int getTotalGroupCount() {
        // One pong, one gang and two chi give 4, since a gang counts as one group.
        return pongGroups.size() + gangGroups.size() + chiGroups.size();
    }
}
