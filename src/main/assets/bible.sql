-- The Bible database, built by BibleRepository on first use (SQLiteOpenHelper.onCreate).
-- A statement ends with a line that ends in ";".
-- Sample text: Douay-Rheims (public domain). Books use the Catholic numbering: 45 and 46 close the
-- Old Testament (46 books), 47 and 48 open the New Testament.

-- libros: _id is the book number; indice keys the book's notes, titles and commentary.
CREATE TABLE libros (
    _id INTEGER PRIMARY KEY,
    nombre TEXT NOT NULL,
    abrev TEXT NOT NULL,
    indice INTEGER NOT NULL
);

-- versiculos: mark 0 is unmarked, any other value the mark colour; bis 1 shows the verse in
-- italics; fav 1 is a favourite.
CREATE TABLE versiculos (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL,
    mark INTEGER NOT NULL DEFAULT 0,
    bis INTEGER NOT NULL DEFAULT 0,
    fav INTEGER NOT NULL DEFAULT 0
);

-- notas: the reader's notes; libro is the book index.
CREATE TABLE notas (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    notas TEXT NOT NULL,
    date TEXT NOT NULL
);

-- titulos and comentarios: the title above a verse and its commentary (HTML); libro is the book index.
CREATE TABLE titulos (
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL
);

CREATE TABLE comentarios (
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL
);

INSERT INTO libros (_id, nombre, abrev, indice) VALUES
(45, 'Zacharias', 'Zach', 45),
(46, 'Malachias', 'Mal', 46),
(47, 'Matthew', 'Matt', 47),
(48, 'Mark', 'Mark', 48);

INSERT INTO versiculos (libro, capitulo, numero, texto) VALUES
(45, 1, 1, 'In the eighth month, in the second year of king Darius, the word of the Lord came to Zacharias the son of Barachias, the son of Addo, the prophet, saying:'),
(45, 1, 2, 'The Lord hath been exceeding angry with your fathers.'),
(45, 1, 3, 'And thou shalt say to them: Thus saith the Lord of hosts: Turn ye to me, saith the Lord of hosts: and I will turn to you, saith the Lord of hosts.'),
(45, 1, 4, 'Be not as your fathers, to whom the former prophets have cried, saying: Thus saith the Lord of hosts: Turn ye from your evil ways, and from your wicked thoughts: but they did not give ear, neither did they hearken to me, saith the Lord.'),
(45, 1, 5, 'Your fathers, where are they? and the prophets, shall they live always?'),
(45, 2, 1, 'And I lifted up my eyes, and saw, and behold a man, with a measuring line in his hand.'),
(45, 2, 2, 'And I said: Whither goest thou? and he said to me: To measure Jerusalem, and to see how great is the breadth thereof, and how great the length thereof.'),
(45, 2, 3, 'And behold the angel that spoke in me went forth, and another angel went out to meet him.'),
(45, 2, 4, 'And he said to him: Run, speak to this young man, saying: Jerusalem shall be inhabited without walls, by reason of the multitude of men, and of the beasts in the midst thereof.'),
(45, 2, 5, 'And I will be to it, saith the Lord, a wall of fire round about: and I will be in glory in the midst thereof.'),
(46, 1, 1, 'The burden of the word of the Lord to Israel by the hand of Malachias.'),
(46, 1, 2, 'I have loved you, saith the Lord: and you have said: Wherein hast thou loved us? Was not Esau brother to Jacob, saith the Lord, and I have loved Jacob,'),
(46, 1, 3, 'But have hated Esau? and I have made his mountains a wilderness, and given his inheritance to the dragons of the desert.'),
(46, 1, 4, 'But if Edom shall say: We are destroyed, but we will return, and build up what hath been destroyed: thus saith the Lord of hosts: They shall build up, and I will throw down: and they shall be called the borders of wickedness, and the people with whom the Lord is angry for ever.'),
(46, 1, 5, 'And your eyes shall see, and you shall say: The Lord be magnified upon the border of Israel.'),
(46, 2, 1, 'And now, O ye priests, this commandment is to you.'),
(46, 2, 2, 'If you will not hear, and if you will not lay it to heart, to give glory to my name, saith the Lord of hosts: I will send poverty upon you, and will curse your blessings, yea I will curse them, because you have not laid it to heart.'),
(46, 2, 3, 'Behold I will cast the shoulder to you, and will scatter upon your face the dung of your solemnities, and it shall take you away with it.'),
(46, 2, 4, 'And you shall know that I sent you this commandment, that my covenant might be with Levi, saith the Lord of hosts.'),
(46, 2, 5, 'My covenant was with him of life and peace: and I gave him fear: and he feared me, and he was afraid before my name.'),
(47, 1, 1, 'The book of the generation of Jesus Christ, the son of David, the son of Abraham.'),
(47, 1, 2, 'Abraham begot Isaac. And Isaac begot Jacob. And Jacob begot Judas and his brethren.'),
(47, 1, 3, 'And Judas begot Phares and Zara of Thamar. And Phares begot Esron. And Esron begot Aram.'),
(47, 1, 4, 'And Aram begot Aminadab. And Aminadab begot Naasson. And Naasson begot Salmon.'),
(47, 1, 5, 'And Salmon begot Booz of Rahab. And Booz begot Obed of Ruth. And Obed begot Jesse.'),
(47, 2, 1, 'When Jesus therefore was born in Bethlehem of Juda, in the days of king Herod, behold, there came wise men from the east to Jerusalem.'),
(47, 2, 2, 'Saying, Where is he that is born king of the Jews? For we have seen his star in the east, and are come to adore him.'),
(47, 2, 3, 'And king Herod hearing this, was troubled, and all Jerusalem with him.'),
(47, 2, 4, 'And assembling together all the chief priests and the scribes of the people, he inquired of them where Christ should be born.'),
(47, 2, 5, 'But they said to him: In Bethlehem of Juda. For so it is written by the prophet:'),
(48, 1, 1, 'The beginning of the gospel of Jesus Christ, the Son of God.'),
(48, 1, 2, 'As it is written in Isaias the prophet: Behold I send my angel before thy face, who shall prepare the way before thee.'),
(48, 1, 3, 'A voice of one crying in the desert: Prepare ye the way of the Lord, make straight his paths.'),
(48, 1, 4, 'John was in the desert baptizing, and preaching the baptism of penance, unto remission of sins.'),
(48, 1, 5, 'And there went out to him all the country of Judea, and all they of Jerusalem, and were baptized by him in the river of Jordan, confessing their sins.'),
(48, 2, 1, 'And again he entered into Capharnaum after some days.'),
(48, 2, 2, 'And it was heard that he was in the house, and many came together, so that there was no room; no, not even at the door; and he spoke to them the word.'),
(48, 2, 3, 'And they came to him, bringing one sick of the palsy, who was carried by four.'),
(48, 2, 4, 'And when they could not offer him unto him for the multitude, they uncovered the roof where he was; and opening it, they let down the bed wherein the man sick of the palsy lay.'),
(48, 2, 5, 'And when Jesus had seen their faith, he saith to the sick of the palsy: Son, thy sins are forgiven thee.');

INSERT INTO titulos (libro, capitulo, numero, texto) VALUES
(47, 1, 1, 'The genealogy of Christ'),
(47, 2, 1, 'The coming of the wise men'),
(48, 1, 1, 'The preaching of John the Baptist');

INSERT INTO comentarios (libro, capitulo, numero, texto) VALUES
(47, 1, 1, '<b>The son of David:</b> the genealogy begins with the two to whom the promise of the Messias was made.'),
(48, 1, 4, '<b>The baptism of penance:</b> it prepared the people for the one who was to come after John.');
