/*
 * Fills a HashMap with 256 byte-array key and value pairs from an instance initializer that runs
 * on each construction, right after HashMap's no-argument constructor. Arrays keep Object's
 * identity equals and hashCode, so every freshly allocated key is distinct and all 256 puts add an
 * entry without replacing another. Lookups, removals and containsKey succeed only with one of
 * these exact key instances, reachable through keySet, entrySet or iteration; an array with equal
 * contents built elsewhere finds nothing. Iteration order follows identity hash codes, so it can
 * differ between runs and does not follow the insertion labels.
 */
package app.ui.handlers;

import java.util.HashMap;

class ByteArrayTableSecond extends HashMap<byte[], byte[]> {
    {
                // Each put returns null here because its key is new; the trailing labels count
                // insertions only and are not stored, so nothing in the map lets a caller fetch an
                // entry by that number.
                put(new byte[] {}, new byte[] {}); // 0
                put(new byte[] {}, new byte[] {}); // 1
                put(new byte[] {}, new byte[] {}); // 2
                put(new byte[] {}, new byte[] {}); // 3
                put(new byte[] {}, new byte[] {}); // 4
                put(new byte[] {}, new byte[] {}); // 5
                put(new byte[] {}, new byte[] {}); // 6
                put(new byte[] {}, new byte[] {}); // 7

                // The size reaches 9 after this put; the table still has the default 16 buckets,
                // whose resize threshold is 12 (16 times the 0.75 load factor).
                put(new byte[] {}, new byte[] {}); // 8
                put(new byte[] {}, new byte[] {}); // 9
                put(new byte[] {}, new byte[] {}); // 10
                // This 13th insertion takes the size past 12, so HashMap doubles to 32 buckets and
                // rehashes the 12 earlier entries; the next threshold is 24.
                put(new byte[] {}, new byte[] {}); // 11
                put(new byte[] {}, new byte[] {}); // 12
                put(new byte[] {}, new byte[] {}); // 13
                put(new byte[] {}, new byte[] {}); // 14
                put(new byte[] {}, new byte[] {}); // 15

                // Bucket positions come from each array's identity hash code after HashMap mixes
                // in its high bits, so where these entries land is fixed within one run but not
                // across runs.
                put(new byte[] {}, new byte[] {}); // 16
                put(new byte[] {}, new byte[] {}); // 17
                put(new byte[] {}, new byte[] {}); // 18
                put(new byte[] {}, new byte[] {}); // 19
                put(new byte[] {}, new byte[] {}); // 20
                put(new byte[] {}, new byte[] {}); // 21
                put(new byte[] {}, new byte[] {}); // 22
                put(new byte[] {}, new byte[] {}); // 23

                // The 25th insertion exceeds the threshold of 24, doubling the table to 64 buckets
                // with a new threshold of 48.
                put(new byte[] {}, new byte[] {}); // 24
                put(new byte[] {}, new byte[] {}); // 25
                put(new byte[] {}, new byte[] {}); // 26
                put(new byte[] {}, new byte[] {}); // 27
                put(new byte[] {}, new byte[] {}); // 28
                put(new byte[] {}, new byte[] {}); // 29
                put(new byte[] {}, new byte[] {}); // 30
                put(new byte[] {}, new byte[] {}); // 31

                // Because the hash ignores array contents, writing into a key array obtained from
                // keySet does not move its entry or break later lookups with that same instance.
                put(new byte[] {}, new byte[] {}); // 32
                put(new byte[] {}, new byte[] {}); // 33
                put(new byte[] {}, new byte[] {}); // 34
                put(new byte[] {}, new byte[] {}); // 35
                put(new byte[] {}, new byte[] {}); // 36
                put(new byte[] {}, new byte[] {}); // 37
                put(new byte[] {}, new byte[] {}); // 38
                put(new byte[] {}, new byte[] {}); // 39

                // Values are separate instances too; containsValue scans every bucket and compares
                // by identity, so it reports true only for one of these stored value arrays.
                put(new byte[] {}, new byte[] {}); // 40
                put(new byte[] {}, new byte[] {}); // 41
                put(new byte[] {}, new byte[] {}); // 42
                put(new byte[] {}, new byte[] {}); // 43
                put(new byte[] {}, new byte[] {}); // 44
                put(new byte[] {}, new byte[] {}); // 45
                put(new byte[] {}, new byte[] {}); // 46
                put(new byte[] {}, new byte[] {}); // 47

                // Inserting the 49th entry passes 48, so the table grows to 128 buckets and the
                // threshold becomes 96.
                put(new byte[] {}, new byte[] {}); // 48
                put(new byte[] {}, new byte[] {}); // 49
                put(new byte[] {}, new byte[] {}); // 50
                put(new byte[] {}, new byte[] {}); // 51
                put(new byte[] {}, new byte[] {}); // 52
                put(new byte[] {}, new byte[] {}); // 53
                put(new byte[] {}, new byte[] {}); // 54
                put(new byte[] {}, new byte[] {}); // 55

                put(new byte[] {}, new byte[] {}); // 56
                put(new byte[] {}, new byte[] {}); // 57
                put(new byte[] {}, new byte[] {}); // 58
                put(new byte[] {}, new byte[] {}); // 59
                put(new byte[] {}, new byte[] {}); // 60
                put(new byte[] {}, new byte[] {}); // 61
                put(new byte[] {}, new byte[] {}); // 62
                put(new byte[] {}, new byte[] {}); // 63

                // Each resize copies every existing entry into the doubled table, so filling the
                // map this way costs five rehashes before construction finishes.
                put(new byte[] {}, new byte[] {}); // 64
                put(new byte[] {}, new byte[] {}); // 65
                put(new byte[] {}, new byte[] {}); // 66
                put(new byte[] {}, new byte[] {}); // 67
                put(new byte[] {}, new byte[] {}); // 68
                put(new byte[] {}, new byte[] {}); // 69
                put(new byte[] {}, new byte[] {}); // 70
                put(new byte[] {}, new byte[] {}); // 71

                put(new byte[] {}, new byte[] {}); // 72
                put(new byte[] {}, new byte[] {}); // 73
                put(new byte[] {}, new byte[] {}); // 74
                put(new byte[] {}, new byte[] {}); // 75
                put(new byte[] {}, new byte[] {}); // 76
                put(new byte[] {}, new byte[] {}); // 77
                put(new byte[] {}, new byte[] {}); // 78
                put(new byte[] {}, new byte[] {}); // 79

                put(new byte[] {}, new byte[] {}); // 80
                put(new byte[] {}, new byte[] {}); // 81
                put(new byte[] {}, new byte[] {}); // 82
                put(new byte[] {}, new byte[] {}); // 83
                put(new byte[] {}, new byte[] {}); // 84
                put(new byte[] {}, new byte[] {}); // 85
                put(new byte[] {}, new byte[] {}); // 86
                put(new byte[] {}, new byte[] {}); // 87

                put(new byte[] {}, new byte[] {}); // 88
                put(new byte[] {}, new byte[] {}); // 89
                put(new byte[] {}, new byte[] {}); // 90
                put(new byte[] {}, new byte[] {}); // 91
                put(new byte[] {}, new byte[] {}); // 92
                put(new byte[] {}, new byte[] {}); // 93
                put(new byte[] {}, new byte[] {}); // 94
                put(new byte[] {}, new byte[] {}); // 95

                // The 97th insertion passes 96, growing the table to 256 buckets with a threshold
                // of 192.
                put(new byte[] {}, new byte[] {}); // 96
                put(new byte[] {}, new byte[] {}); // 97
                put(new byte[] {}, new byte[] {}); // 98
                put(new byte[] {}, new byte[] {}); // 99
                put(new byte[] {}, new byte[] {}); // 100
                put(new byte[] {}, new byte[] {}); // 101
                put(new byte[] {}, new byte[] {}); // 102
                put(new byte[] {}, new byte[] {}); // 103

                put(new byte[] {}, new byte[] {}); // 104
                put(new byte[] {}, new byte[] {}); // 105
                put(new byte[] {}, new byte[] {}); // 106
                put(new byte[] {}, new byte[] {}); // 107
                put(new byte[] {}, new byte[] {}); // 108
                put(new byte[] {}, new byte[] {}); // 109
                put(new byte[] {}, new byte[] {}); // 110
                put(new byte[] {}, new byte[] {}); // 111

                put(new byte[] {}, new byte[] {}); // 112
                put(new byte[] {}, new byte[] {}); // 113
                put(new byte[] {}, new byte[] {}); // 114
                put(new byte[] {}, new byte[] {}); // 115
                put(new byte[] {}, new byte[] {}); // 116
                put(new byte[] {}, new byte[] {}); // 117
                put(new byte[] {}, new byte[] {}); // 118
                put(new byte[] {}, new byte[] {}); // 119

                put(new byte[] {}, new byte[] {}); // 120
                put(new byte[] {}, new byte[] {}); // 121
                put(new byte[] {}, new byte[] {}); // 122
                put(new byte[] {}, new byte[] {}); // 123
                put(new byte[] {}, new byte[] {}); // 124
                put(new byte[] {}, new byte[] {}); // 125
                put(new byte[] {}, new byte[] {}); // 126
                put(new byte[] {}, new byte[] {}); // 127

                // From here the size is past 128 while the table has 256 buckets; resizes keep the
                // size at or below the threshold, so entries per bucket average at most 0.75.
                put(new byte[] {}, new byte[] {}); // 128
                put(new byte[] {}, new byte[] {}); // 129
                put(new byte[] {}, new byte[] {}); // 130
                put(new byte[] {}, new byte[] {}); // 131
                put(new byte[] {}, new byte[] {}); // 132
                put(new byte[] {}, new byte[] {}); // 133
                put(new byte[] {}, new byte[] {}); // 134
                put(new byte[] {}, new byte[] {}); // 135

                put(new byte[] {}, new byte[] {}); // 136
                put(new byte[] {}, new byte[] {}); // 137
                put(new byte[] {}, new byte[] {}); // 138
                put(new byte[] {}, new byte[] {}); // 139
                put(new byte[] {}, new byte[] {}); // 140
                put(new byte[] {}, new byte[] {}); // 141
                put(new byte[] {}, new byte[] {}); // 142
                put(new byte[] {}, new byte[] {}); // 143

                put(new byte[] {}, new byte[] {}); // 144
                put(new byte[] {}, new byte[] {}); // 145
                put(new byte[] {}, new byte[] {}); // 146
                put(new byte[] {}, new byte[] {}); // 147
                put(new byte[] {}, new byte[] {}); // 148
                put(new byte[] {}, new byte[] {}); // 149
                put(new byte[] {}, new byte[] {}); // 150
                put(new byte[] {}, new byte[] {}); // 151

                put(new byte[] {}, new byte[] {}); // 152
                put(new byte[] {}, new byte[] {}); // 153
                put(new byte[] {}, new byte[] {}); // 154
                put(new byte[] {}, new byte[] {}); // 155
                put(new byte[] {}, new byte[] {}); // 156
                put(new byte[] {}, new byte[] {}); // 157
                put(new byte[] {}, new byte[] {}); // 158
                put(new byte[] {}, new byte[] {}); // 159

                // The map stays mutable after construction, so any code holding this instance can
                // add, replace or remove entries; HashMap does no locking, so concurrent writers
                // need outside synchronization.
                put(new byte[] {}, new byte[] {}); // 160
                put(new byte[] {}, new byte[] {}); // 161
                put(new byte[] {}, new byte[] {}); // 162
                put(new byte[] {}, new byte[] {}); // 163
                put(new byte[] {}, new byte[] {}); // 164
                put(new byte[] {}, new byte[] {}); // 165
                put(new byte[] {}, new byte[] {}); // 166
                put(new byte[] {}, new byte[] {}); // 167

                put(new byte[] {}, new byte[] {}); // 168
                put(new byte[] {}, new byte[] {}); // 169
                put(new byte[] {}, new byte[] {}); // 170
                put(new byte[] {}, new byte[] {}); // 171
                put(new byte[] {}, new byte[] {}); // 172
                put(new byte[] {}, new byte[] {}); // 173
                put(new byte[] {}, new byte[] {}); // 174
                put(new byte[] {}, new byte[] {}); // 175

                put(new byte[] {}, new byte[] {}); // 176
                put(new byte[] {}, new byte[] {}); // 177
                put(new byte[] {}, new byte[] {}); // 178
                put(new byte[] {}, new byte[] {}); // 179
                put(new byte[] {}, new byte[] {}); // 180
                put(new byte[] {}, new byte[] {}); // 181
                put(new byte[] {}, new byte[] {}); // 182
                put(new byte[] {}, new byte[] {}); // 183

                put(new byte[] {}, new byte[] {}); // 184
                put(new byte[] {}, new byte[] {}); // 185
                put(new byte[] {}, new byte[] {}); // 186
                put(new byte[] {}, new byte[] {}); // 187
                put(new byte[] {}, new byte[] {}); // 188
                put(new byte[] {}, new byte[] {}); // 189
                put(new byte[] {}, new byte[] {}); // 190
                put(new byte[] {}, new byte[] {}); // 191

                // The 193rd insertion passes 192, doubling the table to 512 buckets with a
                // threshold of 384, which the remaining puts never reach.
                put(new byte[] {}, new byte[] {}); // 192
                put(new byte[] {}, new byte[] {}); // 193
                put(new byte[] {}, new byte[] {}); // 194
                put(new byte[] {}, new byte[] {}); // 195
                put(new byte[] {}, new byte[] {}); // 196
                put(new byte[] {}, new byte[] {}); // 197
                put(new byte[] {}, new byte[] {}); // 198
                put(new byte[] {}, new byte[] {}); // 199

                put(new byte[] {}, new byte[] {}); // 200
                put(new byte[] {}, new byte[] {}); // 201
                put(new byte[] {}, new byte[] {}); // 202
                put(new byte[] {}, new byte[] {}); // 203
                put(new byte[] {}, new byte[] {}); // 204
                put(new byte[] {}, new byte[] {}); // 205
                put(new byte[] {}, new byte[] {}); // 206
                put(new byte[] {}, new byte[] {}); // 207

                put(new byte[] {}, new byte[] {}); // 208
                put(new byte[] {}, new byte[] {}); // 209
                put(new byte[] {}, new byte[] {}); // 210
                put(new byte[] {}, new byte[] {}); // 211
                put(new byte[] {}, new byte[] {}); // 212
                put(new byte[] {}, new byte[] {}); // 213
                put(new byte[] {}, new byte[] {}); // 214
                put(new byte[] {}, new byte[] {}); // 215

                put(new byte[] {}, new byte[] {}); // 216
                put(new byte[] {}, new byte[] {}); // 217
                put(new byte[] {}, new byte[] {}); // 218
                put(new byte[] {}, new byte[] {}); // 219
                put(new byte[] {}, new byte[] {}); // 220
                put(new byte[] {}, new byte[] {}); // 221
                put(new byte[] {}, new byte[] {}); // 222
                put(new byte[] {}, new byte[] {}); // 223

                // Iterating keySet, values or entrySet walks all 512 buckets in index order, so
                // iteration time grows with table capacity as well as with the 256 entries.
                put(new byte[] {}, new byte[] {}); // 224
                put(new byte[] {}, new byte[] {}); // 225
                put(new byte[] {}, new byte[] {}); // 226
                put(new byte[] {}, new byte[] {}); // 227
                put(new byte[] {}, new byte[] {}); // 228
                put(new byte[] {}, new byte[] {}); // 229
                put(new byte[] {}, new byte[] {}); // 230
                put(new byte[] {}, new byte[] {}); // 231

                put(new byte[] {}, new byte[] {}); // 232
                put(new byte[] {}, new byte[] {}); // 233
                put(new byte[] {}, new byte[] {}); // 234
                put(new byte[] {}, new byte[] {}); // 235
                put(new byte[] {}, new byte[] {}); // 236
                put(new byte[] {}, new byte[] {}); // 237
                put(new byte[] {}, new byte[] {}); // 238
                put(new byte[] {}, new byte[] {}); // 239

                put(new byte[] {}, new byte[] {}); // 240
                put(new byte[] {}, new byte[] {}); // 241
                put(new byte[] {}, new byte[] {}); // 242
                put(new byte[] {}, new byte[] {}); // 243
                put(new byte[] {}, new byte[] {}); // 244
                put(new byte[] {}, new byte[] {}); // 245
                put(new byte[] {}, new byte[] {}); // 246
                put(new byte[] {}, new byte[] {}); // 247

                put(new byte[] {}, new byte[] {}); // 248
                put(new byte[] {}, new byte[] {}); // 249
                put(new byte[] {}, new byte[] {}); // 250
                put(new byte[] {}, new byte[] {}); // 251
                put(new byte[] {}, new byte[] {}); // 252
                put(new byte[] {}, new byte[] {}); // 253
                put(new byte[] {}, new byte[] {}); // 254
                // This is the 256th and last put; afterwards size() is 256 and the table keeps 512
                // buckets, since HashMap never shrinks on removal.
                put(new byte[] {}, new byte[] {}); // 255
    }
}
