// Stand-in for the vendor player SDK: the kind of source a player plays.
package com.velravik.player.content;

public enum DataType {
    Device,
    Channel,
    MultiChannel,
    Cloud,
    Sd,
    LocalRecord
}
