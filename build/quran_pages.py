#!/usr/bin/env python3
"""Writes the mushaf facts from the npm packages of build/quran_db.py: src/main/assets/quran_pdf_details.json
(one mushaf edition per riwaya of quran-meta: its page count and the first page of each sura and juz) and
res/values/arrays_mushaf.xml (the French meanings of the sura names, from quran-json).
Run from the project root: python3 build/quran_pages.py (needs npm, node, tar)."""
import json, os, subprocess, tempfile
from xml.sax.saxutils import escape

JSON, META = 'quran-json@3.1.2', 'quran-meta@6.0.17'
RIWAYAS = ('hafs', 'warsh', 'qalun')  # edition 0 has .png pages, the others .jpg (QuranPdfActivity)

tmp = tempfile.mkdtemp()
for name in subprocess.run(['npm', 'pack', '-q', JSON, META], cwd=tmp, check=True,
                           capture_output=True, text=True).stdout.split():
    os.makedirs(os.path.join(tmp, name[:-4]))
    subprocess.run(['tar', 'xzf', name, '-C', name[:-4]], cwd=tmp, check=True)
editions = []
for riwaya in RIWAYAS:
    meta = json.loads(subprocess.run(['node', '--input-type=module', '-e', '''
import * as m from "./dist/%s.js";
const suras = [], juzs = [];
for (let s = 1; s <= m.meta.numSurahs; s++) suras.push(String(m.findPage(s, 1)));
for (let j = 1; j <= m.meta.numJuzs; j++) { const f = m.getJuzMeta(j).first; juzs.push(String(m.findPage(f[0], f[1]))); }
console.log(JSON.stringify({name: m.meta.riwayaName, pages: String(m.meta.numPages), suras, juzs}));''' % riwaya],
        cwd=os.path.join(tmp, 'quran-meta-6.0.17/package'), check=True, capture_output=True, text=True).stdout)
    editions.append({'id': 'ar', 'languageName': 'Arabe (%s)' % meta['name'], 'pathroot': riwaya + '/',
                     'pageNumber': meta['pages'], 'suraPageStart': meta['suras'], 'juzPageStart': meta['juzs']})
with open('src/main/assets/quran_pdf_details.json', 'w', encoding='utf-8') as out:
    json.dump({'quranPdfDetail': editions}, out, ensure_ascii=False)
    out.write('\n')

suras = json.load(open(os.path.join(tmp, 'quran-json-3.1.2/package/dist/quran_fr.json'), encoding='utf-8'))
items = ''.join('        <item>%s</item>\n' % escape(s['translation']).replace("'", "\\'") for s in suras)
with open('src/main/res/values/arrays_mushaf.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/quran_pages.py -->\n<resources>\n')
    for name in ('sura_names_translation', 'translated_sura_titles'):
        out.write('    <string-array name="%s">\n%s    </string-array>\n' % (name, items))
    out.write('</resources>\n')
