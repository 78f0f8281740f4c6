CREATE TABLE pivotSet (id INT PRIMARY KEY, currentlyUsed INT NOT NULL);
CREATE TABLE proteinSketch (gesamtId VARCHAR(255) NOT NULL, pivotSetId INT NOT NULL, sketch VARCHAR(8000));
CREATE TABLE cachedDistance (proteinId VARCHAR(255) NOT NULL, pivotId VARCHAR(255) NOT NULL, pivotSetId INT NOT NULL, distance REAL NOT NULL);
