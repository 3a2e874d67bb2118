CREATE TABLE quran_es_garcia (sura INTEGER, aya INTEGER, text TEXT, PRIMARY KEY (sura, aya));
INSERT INTO quran_es_garcia VALUES (1, 1, 'En el nombre de Dios, el Compasivo con toda la creación, el Misericordioso con los creyentes');
INSERT INTO quran_es_garcia VALUES (1, 2, 'Todas las alabanzas son para Dios, Señor de todo cuanto existe');
INSERT INTO quran_es_garcia VALUES (1, 3, 'el Compasivo, el Misericordioso');
INSERT INTO quran_es_garcia VALUES (1, 4, 'Soberano absoluto del Día del Juicio Final');
INSERT INTO quran_es_garcia VALUES (1, 5, 'solo a Ti te adoramos y solo de Ti imploramos ayuda');
INSERT INTO quran_es_garcia VALUES (1, 6, '¡Guíanos por el camino recto');
INSERT INTO quran_es_garcia VALUES (1, 7, 'El camino de los que has colmado con Tus favores, no el de los que cayeron en Tu ira, ni el de los que se extraviaron');
