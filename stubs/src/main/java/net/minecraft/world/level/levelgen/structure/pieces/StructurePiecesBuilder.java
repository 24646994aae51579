// Stand-in for Minecraft's StructurePiecesBuilder.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.*;

/**
 * addPiece discards the piece.
 */
public class StructurePiecesBuilder {
    public void addPiece(StructurePiece piece) {}
}
