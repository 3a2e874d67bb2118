#!/usr/bin/env python3
"""Writes src/main/assets/quran.sqlite and the constant arrays of QuranUtils.java from the npm
packages quran-json (text, transliteration, translations, sura names) and quran-meta (ayah counts,
page starts). Run from the project root: python3 build/quran_db.py (needs npm, node, tar)."""
import json, os, re, sqlite3, subprocess, tempfile

JSON, META = 'quran-json@3.1.2', 'quran-meta@6.0.17'
DB = 'src/main/assets/quran.sqlite'
UTILS = 'src/main/java/com/lansalio/bilalmuezzinapp/utils/quran/QuranUtils.java'
# table id -> quran-json file and the verse field that holds its text
TABLES = {'quran_en_transliteration': ('quran_transliteration.json', 'transliteration'),
          'quran_en_sahih': ('quran_en.json', 'translation'),
          'quran_fr_hamidullah': ('quran_fr.json', 'translation')}

tmp = tempfile.mkdtemp()
for name in subprocess.run(['npm', 'pack', '-q', JSON, META], cwd=tmp, check=True,
                           capture_output=True, text=True).stdout.split():
    os.makedirs(os.path.join(tmp, name[:-4]))
    subprocess.run(['tar', 'xzf', name, '-C', name[:-4]], cwd=tmp, check=True)
dist = os.path.join(tmp, 'quran-json-3.1.2/package/dist')
meta = json.loads(subprocess.run(['node', '--input-type=module', '-e', '''
import * as m from "./dist/hafs.js";
const suras = [], pages = [], pageAyahs = [];
for (let s = 1; s <= 114; s++) suras.push(m.getSurahMeta(s).ayahCount);
for (let p = 1; p <= 604; p++) pages.push(m.getPageMeta(p).first[0]);
for (let p = 1; p <= 604; p++) pageAyahs.push(m.getPageMeta(p).first[1]);
console.log(JSON.stringify({suras, pages, pageAyahs}));'''], cwd=os.path.join(tmp, 'quran-meta-6.0.17/package'),
    check=True, capture_output=True, text=True).stdout)

quran = json.load(open(os.path.join(dist, 'quran.json'), encoding='utf-8'))
assert [len(s['verses']) for s in quran] == [s['total_verses'] for s in quran] == meta['suras']

os.makedirs(os.path.dirname(DB), exist_ok=True)
if os.path.exists(DB):
    os.remove(DB)
db = sqlite3.connect(DB)
db.execute('CREATE TABLE suras (id INTEGER PRIMARY KEY, name_arabic TEXT, name_transliteration TEXT, aya_count INTEGER)')
db.executemany('INSERT INTO suras VALUES (?, ?, ?, ?)',
               [(s['id'], s['name'], s['transliteration'], s['total_verses']) for s in quran])
db.execute('CREATE TABLE ayas (sura INTEGER, aya INTEGER, text TEXT, md5 TEXT, PRIMARY KEY (sura, aya)) WITHOUT ROWID')
db.executemany('INSERT INTO ayas VALUES (?, ?, ?, NULL)',
               [(s['id'], v['id'], v['text']) for s in quran for v in s['verses']])
for table, (file, field) in TABLES.items():
    db.execute(f'CREATE TABLE {table} (sura INTEGER, aya INTEGER, text TEXT, PRIMARY KEY (sura, aya)) WITHOUT ROWID')
    db.executemany(f'INSERT INTO {table} VALUES (?, ?, ?)',
                   [(s['id'], v['id'], v[field]) for s in json.load(open(os.path.join(dist, file), encoding='utf-8'))
                    for v in s['verses']])
db.commit()
db.execute('VACUUM')
db.close()

src = open(UTILS, encoding='utf-8').read()
for name, values in (('SURA_NUM_AYAHS', meta['suras']), ('PAGE_SURA_START', meta['pages']),
                     ('PAGE_AYAH_START', meta['pageAyahs'])):
    rows = [', '.join(map(str, values[i:i + 20])) for i in range(0, len(values), 20)]
    body = ',\n'.join('            ' + r for r in rows)
    src = re.sub(name + r' = \{[^}]*\};', name + ' = {\n' + body + '\n    };', src)
open(UTILS, 'w', encoding='utf-8').write(src)
