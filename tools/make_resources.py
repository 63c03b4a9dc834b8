#!/usr/bin/env python3
"""Writes every resource file the game loads into src/main/resources/.

    python3 tools/make_resources.py

Python 3 standard library only; the output is deterministic and is committed.
ALL ART AND TEXT IS PLACEHOLDER: every image is a plain single-colour PNG (one
colour per kind of thing; the digit strip ui_play 3 shows the font's digits), every
string a short English note saying what it is for, and the maps are plain flat levels.  Byte layouts follow the readers:
  banks        com/game/frames/ImageBank: u8 type (0 = PNG entries, 5 = raw
               records), u8 key (0), u16 entries+1, i32 offsets[entries+1], data
  animations   com/landerex/AnimatedSprite record (one per entry of a *_data bank)
  clips        com/landerex/ClipCache.loadClips: 57 rows of clip-bank names
  text         entry 0 = font (TextDialog.load), 1..8 = string tables
  maps         com/alvodex/LayerManager (nestingmap_*) and TileLayer (singlemap_*)
The font is DejaVu Sans Mono (free licence) rasterised once at 10 px into 6x12
cells; charset index 0 is '|', the glyph drawn for characters not in the font.
"""
import base64, colorsys, os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
def s16(*v): return struct.pack('>%dh' % len(v), *v)
def put(name, data):
    p = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'wb') as f: f.write(data)

def bank(typ, entries):
    offs = [0]
    for e in entries: offs.append(offs[-1] + len(e))
    return bytes([typ, 0]) + struct.pack('>H%di' % len(offs), len(offs), *offs) + b''.join(entries)

def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
def png(w, h, rows, pal):  # 8-bit indexed PNG; rows = h byte strings of w palette indices
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(bytes(c) for c in pal))
            + chunk(b'IDAT', zlib.compress(b''.join(b'\0' + r for r in rows), 9)) + chunk(b'IEND', b''))
def colour(key, v=0.85):  # a fixed colour per name
    r, g, b = colorsys.hsv_to_rgb((zlib.crc32(key.encode()) % 360) / 360, 0.6, v)
    return (int(r * 255), int(g * 255), int(b * 255))
def solid(w, h, key, rgb=None): return png(w, h, [bytes(w)] * h, [rgb or colour(key)])
def imgbank(name, sizes): put(name, bank(0, [solid(w, h, '%s%d' % (name, i)) for i, (w, h) in enumerate(sizes)]))

# ---------------------------------------------------------------- splash (SplashScreen.loadImages)
for n, w, h in (('logo', 160, 60), ('soundAsk', 240, 24), ('bg', 240, 320), ('logo2', 160, 40), ('logo3', 240, 320)):
    put('logores/%s.png' % n, solid(w, h, n))

# ---------------------------------------------------------------- UI image banks (sizes where the code lays out with them)
def sz(n, d=(16, 16), **kw): return [kw.get('i%d' % i, d) for i in range(n)]
M = {('i%d' % i): (100, 28) for i in (3, 5, 6, 9, 23, 24, 26, 34, 10, 12, 13, 16, 28, 29, 31, 35)}  # menu labels
imgbank('ui_menu', sz(36, i2=(64, 24), i17=(32, 32), i18=(32, 32), i19=(40, 40), i20=(40, 16),
                      i21=(240, 40), i32=(160, 100), i33=(160, 100), **M))
imgbank('ui_button', sz(7, (40, 20), i0=(16, 16), i2=(16, 16)))
# world map: 0 backdrop (offsetX scrolls over 240 extra px), 2 = four 16 px row labels, 7..10 row boards
imgbank('ui_world', [(360, 320), (12, 12), (88, 64), (240, 60), (60, 20), (80, 24), (100, 24)] + [(220, 120)] * 4 + [(10, 10)])
imgbank('clound', [(40, 20)] * 4 + [(60, 24)] * 2)
imgbank('ui_start', [(250, 320), (120, 160), (120, 100)] + [(160, 120)] * 6 + [(240, 320)] * 2 + [(160, 24), (240, 320)])
imgbank('ui_cover', [(240, 100), (100, 80), (100, 80), (240, 320)])
imgbank('ui_riding', [(200, 120), (36, 36), (36, 36), (200, 120), (200, 120), (40, 40)] + [(120, 24)] * 3)
imgbank('ui_fee', [(16, 16)])
P = dict(i0=(60, 16), i3=(143, 14), i26=(200, 120), i47=(160, 12), i48=(160, 12), i49=(12, 12), i50=(12, 12))
P.update({('i%d' % i): (24, 24) for i in range(6, 18)})
P.update({('i%d' % i): (40, 20) for i in (4, 5, 23, 24, 25, 45, 46)})
P.update({('i%d' % i): (160, 30) for i in (20, 21, 27, 28, 29, 38, 52)})
P.update({('i%d' % i): (48, 48) for i in range(30, 38)})
P.update({('i%d' % i): (120, 20) for i in range(39, 45)})
imgbank('ui_guide', [(200, 100)] * 15)
imgbank('level_02', [(240, 320)])
imgbank('ui_mini_02', [(240, 320)] + [(120, 60)] * 3)
# tile atlases, one per tile style: cells 1 ground top, 2 ground, 3 one-way ledge, 4 block (16x16 each)
TILE = ((70, 170, 60), (150, 100, 50), (210, 170, 100), (130, 130, 140))
put('map_tile', bank(0, [png(64, 16, [bytes(i // 16 for i in range(64))] * 16,
                             [(r, g, min(255, b + 40 * s)) for r, g, b in TILE]) for s in range(4)]))
SKY = ((150, 200, 255), (255, 205, 150), (130, 220, 220), (190, 165, 235))

# ---------------------------------------------------------------- animation banks (GameRes) and clip banks (clips rows)
def anim(w, h, frames=4, dur=100, cell=0, dy=0):
    """One AnimatedSprite record: 1 clip, `frames` frames of one w x h part (dy px below the anchor), one hitbox labelled "0"."""
    return (bytes([1, 0]) + s16(0) + bytes([1, frames]) + bytes([1] * frames) + s16(*[dur] * frames)
            + s16(0, 0, w, h) + (bytes([0, cell]) + s16(0, dy) + b'\0') * frames + (s16(0, dy, w, h, 1) + b'0') * frames)

MALI = {i: (24, 32, 40) for i in range(4)}  # walk/run attacks use frames 4..19 / 8..39 (Player2.slotX/slotY)
MALI.update({5: (24, 32, 1, 50), 12: (16, 16, 3, 60), 13: (16, 16, 3, 60), 14: (16, 16, 3, 60),
             15: (24, 32, 4, 60), 16: (24, 32, 4, 60)})
ANIMS = [  # row, name, entries, default (w, h), overrides {entry: (w, h[, frames[, ms]])}
    (0, 'act_beetle', 4, (24, 24), {}), (1, 'act_fish', 4, (24, 16), {}), (2, 'act_flower', 6, (16, 32), {}),
    (3, 'act_ghost', 5, (24, 24), {}), (4, 'act_hippocampus', 4, (16, 32), {}), (5, 'act_long', 4, (32, 24), {}),
    (6, 'act_mali', 17, (24, 32), MALI), (7, 'act_mali_fire', 17, (24, 32), MALI), (8, 'act_mali_ice', 17, (24, 32), MALI),
    (9, 'act_mushroom', 3, (24, 24), {}), (10, 'act_pig', 5, (32, 24), {}), (11, 'act_rhinoceros', 5, (32, 24), {}),
    (12, 'act_snake', 4, (24, 16), {}), (13, 'act_tiger', 6, (32, 24), {}), (14, 'act_turkey', 4, (24, 32), {}),
    (15, 'act_turtle', 4, (24, 24), {}), (16, 'act_weasel', 6, (24, 16), {}),
    (18, 'boss_beast', 5, (48, 32), {}), (19, 'boss_crab', 5, (64, 48), {3: (24, 48), 4: (24, 48)}),
    (20, 'boss_frog', 7, (64, 48), {3: (24, 32), 5: (16, 64)}), (21, 'boss_huwang', 6, (48, 48), {}),
    (22, 'boss_kongka', 6, (64, 64), {}), (23, 'boss_long', 6, (64, 48), {4: (32, 64), 5: (32, 64)}),
    (24, 'boss_octopus', 6, (64, 64), {4: (16, 64, 17), 5: (16, 64)}),  # Bullet ranges up to frame 16
    (25, 'boss_shark', 6, (64, 32), {}), (27, 'enemy_bear', 5, (32, 32), {}), (28, 'fireball', 2, (12, 12), {}),
    (29, 'guide_ani', 14, (24, 24), {11: (200, 60)}), (30, 'huge', 3, (48, 48), {0: (160, 120), 2: (32, 32)}),
    (31, 'iceball', 3, (12, 12), {2: (32, 32, 12)}),  # ExpiringSprite: frames 0..7 then 8..
    (32, 'level_1', 2, (16, 16), {}),
    (34, 'level_share', 18, (16, 16), {15: (16, 16, 19), 16: (48, 48), 17: (32, 64)}),  # 15: arrows 0..11, coin pop 10..18
    (35, 'mini_01', 2, (24, 32), {1: (24, 24)}), (36, 'mini_02', 2, (24, 32), {1: (48, 32)}),
    (37, 'mini_03', 6, (40, 40), {5: (64, 32)}), (38, 'organ_cannon', 3, (24, 24), {2: (12, 8)}),
    (39, 'organ_firetower', 2, (16, 48), {}), (40, 'organ_mask', 3, (24, 24), {2: (8, 12)}),
    (41, 'organ_portrait', 2, (32, 32), {1: (8, 8)}), (42, 'organ_smog', 1, (32, 32), {}),
    (43, 'organ_stone', 4, (32, 32), {}), (44, 'organ_thorn', 2, (32, 16), {}), (45, 'organ_vines', 6, (16, 48), {}),
    (46, 'organ_water', 2, (32, 16), {}), (47, 'platfrom', 10, None, {i: (32 + 16 * (i % 5), 16) for i in range(10)}),
    (48, 'smoke', 1, (32, 32), {}), (51, 'waterarrow', 1, (16, 8), {}), (52, 'worm', 2, (24, 16), {})
] + [(53 + i, 'zuoqi_' + c, 6, (40, 40), {}) for i, c in enumerate('abcd')]

# enemy death clips (the enemy classes' getAttackFrame(9)) have one frame: a stomped enemy must drop away
# (BaseEnemy.update -> Player.getHeight2 waits for the clip) before the stomp bounce lands on it again
DEATH = dict(act_beetle=2, act_fish=2, act_flower=2, act_ghost=2, act_hippocampus=1, act_long=2, act_mushroom=1, act_pig=2,
             act_rhinoceros=2, act_snake=1, act_tiger=2, act_turkey=1, act_turtle=2, act_weasel=2, enemy_bear=2)
clip_rows = [[] for _ in range(57)]
for row, name, n, dflt, over in ANIMS:
    cells, recs = [], []
    for i in range(n):
        w, h, *fd = over.get(i, dflt)
        if DEATH.get(name) == i: fd = [1]
        if (w, h) not in cells: cells.append((w, h))
        # boss frames: the frog (Boss) is drawn from its top-left (no anchor), so its parts sit above y; the dragon's
        # body (Barrier) hangs between its claws. Claws (crab 3/4, dragon 4/5) and the frog's geyser (5) are tall enough
        # to reach from the arena floor up to where the player stands and his fireballs fly
        dy = -h if name == 'boss_frog' else -112 if name == 'boss_long' and i < 4 else 0
        recs.append(anim(w, h, *fd, cell=cells.index((w, h)), dy=dy))
    put(name + '_data', bank(5, recs))
    rows = [row, 33] if row == 29 else [row]  # row 33 = guide_ani_data used as nestingmap_04's object atlas
    for r in rows:
        clip = 'clip_%s' % (name if r == row else 'guide_map')  # never one clip file in two rows (ClipCache.findCached)
        put(clip, bank(0, [solid(w, h, '%s%d' % (name, k)) for k, (w, h) in enumerate(cells)]))
        clip_rows[r] = [clip]
put('clips', bank(5, [s16(len(r)) + b''.join(s16(len(c)) + c.encode() for c in r) for r in clip_rows]))
put('common', bank(5, [anim(16, 16, 1)]))  # object atlas of the mini-game maps (row -1); no map object uses it

# ---------------------------------------------------------------- text: font + string tables (TextDialog.readString(table, index))
FONT = zlib.decompress(base64.b64decode(
    'eNpdUy2a2zAQDRAQMDBYYBAgUCBosGCAgcAAAwMDgQIDA4MFBgELBAQLeoweogda2CMUGHR+JMfp'
    'JPk8eX4zepqfW3va7dUUU9R7f+LeH+6YZ+UM8+P+loT09etPv7zdBQfXx+ljqHmeKR2bAPxoGeAX'
    'ESBeDs6vYpySOO+LQkWNtZwmyPsdI+7Kekj+rHFoms6dPhhUTtf5j2yt+CmkxjRJ/GENCQsnN7aj'
    'A0osQsXJGSpftbirr5oNrGCq3r/0KRaggaBuslyEkv/bEmNcHJ/QAni6j3IQ+avathDCprVNEyJO'
    'iucQ+Hvx9QDYwoSFT+xMP+Vc62PJxodyxvkxj8oJYsrZ9xxr7LZ9xmWabqXmWGvOIs9zFbcVn0os'
    '4HrWP18mD8UUx917AMV//D6ONI6Ke2jB4+nXWOpR26+is3dqvejnKbOWO9CXKRfczT9v/9vB9Bck'
    'mQFzKQPdAGuvgf6LTmOIQWNQccxB/M655J5TKxwDkuc7lhq2KikXX6d1FQ41QOv/pVfpSp5Ms1HX'
    '5Myjk4h1M0Rn6YCeq+M3vF/0rINJZbNYZ43llO/VpwbUJURaz7r/OzVgf3J6KrtqoymWu9CutHyZ'
    'rtT8XmtO9rnI4x9CkIf1'))
CHARSET = '|' + ''.join(chr(c) for c in range(32, 127) if c != 124)  # all half-width: 95 glyphs of 12 rows
S = lambda t: t.split('|')
TABLES = {  # table: (strings, max chars that fit where the code draws them)
    1: (S('Mount B: ridden in world 2, stages 1-3|Mount D: ridden in world 3|Mount A: ridden in world 1|'
          'Mount C: ridden in world 2, stages 4-6|Mount E: ridden in world 4')
        + ['Ability slot %d info' % i for i in range(1, 13)] + ['Treasure %d info' % i for i in range(1, 9)], 45),
    2: (['(table 2 is not used)'], 40),
    3: (S('HANDBOOK: how to play|4/6 or left/right: walk|Tap a direction twice: run|2 or up: jump|'
          'Jump again in the air: double jump|1 / 3: jump up-left / up-right|5 or fire: attack|'
          'Left soft key: pause menu|Right soft key: back|Land on an enemy to stomp it.|'
          'Side contact with an enemy hurts.|A hit makes you drop your coins.|A hit with no coins costs a life.|'
          'Falling into a pit costs a life.|100 coins give an extra life.|Hit ? blocks from below.|'
          'Some blocks hold ten coins.|Fire flower: throw fireballs.|Fireballs burn the vines.|'
          'Ice flower: throw iceballs.|Iceballs freeze enemies|and break the ice blocks.|'
          'Huge mushroom: fly and crush|every enemy on the screen.|Mounts are unlocked as you play.|'
          'Flags mark checkpoints.|Touch the goal to finish a stage.|Stages 3 and 6 end with a boss.|'
          'Hit a boss to win; three tries.|Most stages have a 200 s limit.|Each world has a bonus game.|'
          'Bonus 1: dodge the falling rocks.|Bonus 2: dodge the guards.|Bonus 3: dodge the cars.|'
          'Bonus games: pick up coins.|Five hearts in a bonus game.|(placeholder handbook text)|(end of the handbook)'), 37),
    4: (S('Tip: land on enemies to stomp them.|Tip: hit ? blocks from below.|Tip: a fireball burns vines.|'
          'Tip: an iceball freezes enemies.|Tip: 100 coins give an extra life.|Tip: flags are checkpoints.|'
          'Tip: bosses wait at stages 3 and 6.|Tip: tap twice to run.|Tip: jump again in the air.|'
          'Tip: watch the 200 s timer.|Tip: bonus games give coins.'), 38),
    5: (S('(title 0, not used)|(title 1, not used)|Handbook'), 30),
    6: (S('Once upon a time|Maria was happy.|Then monsters|took her friends|She took her hat|and her shoes|'
          'and set off.|Four worlds lie|between her and|her friends.|Hurry, Maria!|Run, jump, stomp|'
          'through each stage.|Bosses guard stages 3, 6.|Beat them all to|free the kingdom.|Bonus games give|'
          'extra coins.|Collect 100 coins|for an extra life.|Good luck!|'
          'Slide 1: Maria lives in a quiet village.|Slide 2: monsters come out of the forest.|'
          'Slide 3: they carry her friends away.|Slide 4: Maria follows them.|'
          'Slide 5: the road leads to four worlds.|Slide 6: the journey begins.'), 112),
    7: (['(table 7 is not used)'], 40),
    8: (S('Exit the game?|OK|Back|OK|(unused)|Back|(unused)|Sound|On|Off|Handbook|Reset save|'
          'Press 5 to start|GO!!Pick a stage|(unused)|Press 5 to start|Quit to the main menu?|Mode'), 30),
}
# strings drawn in a narrower box than their table's limit (MenuScreen3, CutsceneScreen, app/screen/StageScreen)
NARROW = {(6, i): 16 if i < 11 else 20 for i in range(21)}
NARROW.update({(1, i): 26 for i in range(5, 25)}); NARROW.update({(6, 13): 25, (8, 3): 2, (8, 15): 16})
def table(t, strs, lim):
    enc, ends = [s.encode('ascii') for s in strs], []
    for i, (s, e) in enumerate(zip(strs, enc)):
        assert all(c in CHARSET for c in s) and len(s) <= NARROW.get((t, i), lim), (t, i, s)
        ends.append((ends[-1] if ends else 0) + len(e))
    return s16(len(enc), *ends) + b''.join(enc)
assert len(TABLES[1][0]) == 25 and len(TABLES[3][0]) == 38 and len(TABLES[6][0]) == 27 and len(TABLES[8][0]) == 18
assert len(TABLES[8][0][13]) >= 4 and len(FONT) == 12 * len(CHARSET)
font = s16(len(CHARSET)) + CHARSET.encode() + struct.pack('>ihi', 12, len(CHARSET), len(FONT)) + FONT
put('text', bank(5, [font] + [table(t, *TABLES[t]) for t in range(1, 9)]))
def glyphs(text, cw, ch):  # white font glyphs on a dark ground, one cw x ch cell per character
    rows = [bytearray(cw * len(text)) for _ in range(ch)]
    for k, c in enumerate(text):
        for r, bits in enumerate(FONT[12 * CHARSET.index(c):][:12]):
            for b in range(6): rows[r + 1][k * cw + 3 + b] = bits >> (7 - b) & 1
    return png(cw * len(text), ch, [bytes(r) for r in rows], [(40, 40, 60), (255, 255, 255)])
# ui_play 3 = the digit strip clipped by ControlPanel, ScoreScreen and the countdown: 11 cells of 13 px, "0".."9", "x"
put('ui_play', bank(0, [glyphs('0123456789x', 13, 14) if i == 3 else solid(w, h, 'ui_play%d' % i)
                        for i, (w, h) in enumerate(sz(53, **P))]))

# ---------------------------------------------------------------- maps
T, R, GY = 16, 30, 432  # tile size, rows of a main map, ground top (row 27); cells: 2 solid, 3 one-way ledge
def layer(cols, rows, paths=(), tiles=None, cells=None, marks=()):
    n = cols * rows
    return (s16(len(paths)) + b''.join(s16(len(p)) + p.encode() for p in paths) + s16(T, T, cols, rows)
            + bytes(tiles or n) + s16(0) + bytes(cells or n) + s16(len(marks))
            + b''.join(s16(len(str(i))) + str(i).encode() + s16(x, y, 0) for i, x, y in marks))

def ypos(i):  # marker y for an object id (most sprites are anchored bottom-centre on the ground)
    return {305: GY - 160, 306: GY - 48, 307: GY - 24}.get(i, GY - 108 if 316 <= i <= 320 else
            GY - 48 if 311 <= i <= 335 else 368 if 501 <= i <= 509 else GY)

def main_map(cols, path, enemies, extras, blocks, more=(), floor=26, ledge=False):
    tiles, cells = bytearray(cols * R), bytearray(cols * R)
    def fill(c0, c1, r0, r1, t, k):
        for c in range(c0, min(c1, cols)):
            for r in range(r0, r1): tiles[r * cols + c], cells[r * cols + c] = t, k
    fill(0, cols, 27, 28, 1, 2); fill(0, cols, 28, R, 2, 2)
    boss = cols * T > 1280  # boss maps keep their last screen (240 px) free as the arena behind the exit
    if boss:  # arena floor: one-way rows from the player's y in spawnEncounter (420 or 390) down, so actors placed there
        fill(cols - 20, cols, floor, 27, 3, 3)  # stand and walk, and fireballs thrown from there fly; ChaseLevel turns 48 px left
    if ledge: fill(320, 324, 17, 18, 3, 3)  # ChaseLevel.setRange(5150, 275): it stands there to call its tigers
    marks, slot, last = list(more), 0, cols * T - 64 - (240 if boss else 0)  # last = x of the exit
    if boss:  # a fire-flower block (507) one jump above where spawnEncounter puts the player, who comes in small
        marks.append((507, cols * T - 120, floor * T - 64))
    for x0 in range(0, last, 1280):
        c = x0 // T
        for gc in (c + 20, c + 66):  # two 3-tile pits, each an easy jump
            if gc * T + 48 < last - 32: fill(gc, gc + 3, 27, R, 0, 0)
        fill(c + 48, c + 54, 22, 23, 3, 3); fill(c + 56, c + 58, 25, 27, 4, 2)  # one-way ledge, 2-tile wall
        marks += [(601, x0 + 40, GY - 32), (402, x0 + 912, 396)] + [(401, x0 + 136 + 24 * k, GY - 8) for k in range(4)]
        marks += [(401, x0 + 784 + 16 * k, 344) for k in range(5)]
        marks += [(b, x0 + x, ypos(b)) for b, x in zip(blocks if x0 == 0 else (502, 505, 503), (520, 552, 584))]
        for x in (264, 300, 680, 1000, 968, 1140):  # none between the ledge and the wall (x 768..928)
            if x0 + x < last - 32:
                e = enemies[slot % len(enemies)] + (slot // len(enemies)) % 2  # odd id, then its even twin
                marks.append((e, x0 + x, GY)); slot += 1
        if x0 == 0: marks += [(i, x, ypos(i)) for i, x in zip(extras, (420, 740, 1008))]
    marks.append((602, last, GY))
    return layer(cols, R, [path], tiles, cells, marks), marks

STAGES = [  # per world: (enemy ids, extra objects, blocks) for columns 0..5; columns 2 and 5 are boss stages
    [((101, 107, 113), (311,), (501, 507, 504)), ((101, 107, 113, 129), (312, 301), (502, 508, 505)),
     ((101, 107, 113), (313, 302), (503, 509, 506)), ((101, 107, 113, 129), (314, 303), (501, 507, 504)),
     ((101, 107, 129), (315, 304), (502, 508, 505)), ((101, 107, 129, 113), (316, 305), (503, 509, 506))],
    [((113, 105, 121), (317, 306, 331), (501, 507, 504)), ((113, 105, 101), (318, 307, 337), (502, 507, 505)),
     ((113, 115, 105, 103), (319, 308, 338), (503, 507, 506)), ((113, 121, 103), (320, 309, 339), (501, 507, 504)),
     ((113, 115, 105), (321, 302, 340), (502, 507, 505)), ((113, 105, 103), (322, 301, 341), (503, 507, 506))],
    [((101, 111, 107), (323, 302, 342), (501, 507, 504)), ((101, 111, 109), (324, 303, 343), (502, 508, 505)),
     ((101, 111, 109, 117), (325, 304, 343), (503, 508, 506)), ((101, 111, 109, 119), (326, 305, 332), (501, 508, 504)),
     ((109, 107, 111, 123), (327, 306, 333), (502, 508, 505)), ((113, 107, 127), (328, 307, 334), (503, 509, 506))],
    [((101, 125, 127), (329, 308, 335), (501, 507, 504)), ((101, 125, 105), (330, 309), (502, 508, 505)),
     ((113, 105, 125, 127), (331, 301), (503, 509, 506)), ((125, 121, 105, 117), (311, 302), (501, 507, 504)),
     ((119, 125, 121, 127), (312, 303), (502, 508, 505)), ((125, 121, 105, 123), (313, 304), (503, 509, 506))]]
FILE = lambda w, c: (3, 2, 1, 4, 1, 1, 1)[c] if w == 0 else w + 1  # GameMap(type, index): singlemap_0N per stage
single, nest, used = {n: [layer(15, 20, ['bg_0%d' % n])] for n in range(1, 5)}, {}, set()
for w, row in enumerate(STAGES):
    for c, (en, ex, bl) in enumerate(row):
        boss = c in (2, 5)  # the boss is placed at x 5040..5270 (StageScreen.spawnEncounter): map 5280 px wide
        more = {(0, 2): [(509, 1472, 368)],  # ClosingStage waits at x 1565 for the HUGE form
                (2, 1): [(509, 616, 368), (343, 648, GY)]}.get((w, c), [])  # stage 15: HUGE block, an ice block in the open
        f = FILE(w, c)
        # the arena is the last 240 px: the bosses placed around x 5040..5142 need a 5168 px map to be in it (Barrier's
        # and SwitchLevel's claws then sit at its edges); ChaseLevel (calls from x 5150) and the frog (at x 5190) a 5280 px one
        data, marks = main_map((330 if (w, c) in ((0, 2), (1, 2)) else 323) if boss else 80, 'bg_0%d' % f, en, ex, bl, more,
                               24 if (w, c) in ((1, 2), (2, 2), (3, 5)) else 26, (w, c) == (0, 2))
        single[f].append(data)
        nest[w, c] = s16(3) + bytes([0, 0, len(single[f]) - 1])
        used |= {i for i, x, y in marks}
    nest[w, 6] = nest[w, 4]  # column 6 is a mini-game; an entry is kept so index 6 still loads
    put('nestingmap_0%d' % (w + 1), bank(5, [nest[w, c] for c in range(7)]))
for n, ls in single.items():
    put('singlemap_0%d' % n, bank(5, ls))
    put('bg_0%d' % n, bank(0, [solid(20, 320, '', tuple(v - i for v in SKY[n - 1])) if i in (0, 11)
                               else solid(16, 16, 'deco%d%d' % (n, i)) for i in range(13)]))
    # path bank: 0 / 11 backdrop strip tiled by StageScreen.paintBackground, 5,6 / 8..12 GameMap scenery
ids = set(range(101, 131)) | set(range(301, 310)) | set(range(311, 344)) | {401, 402, 601, 602} | set(range(501, 510))
# 336 (Lurker) is the climbing mini-game's object (minimap below): in a main level StageScreen ignores its hit
# (BaseScene.findSpriteByHit) while Player2.update stops at the hazard, so the hero would freeze on it
assert used == ids - {336}, sorted(ids ^ used)
# mini-games: no tile atlas, so every tile byte is 0; coins (401) count as bonus-game points
coins = lambda xs, ys: [(401, x, y) for k, y in enumerate(ys) for x in xs[k % 2::2]]
put('minimap', bank(5, [  # 0: BonusScene climbs 960 px up; 1: LevelScene goes 1280 px down
    layer(15, 60, marks=coins((70, 120, 170), range(120, 900, 60)) + [(336, 95, 300), (336, 145, 600), (336, 95, 800)]),
    layer(15, 80, marks=coins((40, 100, 160, 200), range(200, 1200, 80)))]))
put('nestingmap_mini_03', bank(5, [s16(2) + bytes([0, 1])]))  # PlayScene2: layer 0 scrolls 960 px, layer 1 behind it
put('minisinglemap', bank(5, [layer(60, 20, marks=coins((320, 400, 480, 560, 640, 720, 800, 880), (130, 190, 250))),
                              layer(60, 20)]))
for i in range(4):  # Input.playMusic(i): silent one-bar MIDI tracks
    put('music_%d.mid' % i, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 5) + b'\x83\x00\xff\x2f\x00')
