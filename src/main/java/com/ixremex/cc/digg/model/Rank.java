package com.ixremex.cc.digg.model;

/**
 * One entry of RankInfo's ranks list. No field of it is read.
 */
public class Rank {

}
