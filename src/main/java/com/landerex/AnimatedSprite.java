/*
 * Loads a multi-part frame animation from a packed byte record in an ImageBank, advances its
 * frames on a millisecond timer within an adjustable frame range, draws each frame's parts from
 * clips held in ClipCache under one of eight Sprite transforms, and tests hitbox overlap against
 * other instances. The constructor parses the record in a fixed order and then makes sure every
 * referenced clip is loaded in ClipCache; paint, copy and releaseResources all address ClipCache
 * by bankIndex plus the clip indexes. Hitbox coordinates are stored already transformed, so
 * setTransform undoes the old transform, applies the new one and then recomputes the alignment
 * offsets. A typical tick calls advanceFrame and then paint, and collision queries read each
 * sprite's current frame.
 */
package com.landerex;

import com.game.core.Input;
import com.game.frames.ImageBank;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite {

    /**
     * Number of entries in resourceIndexes; the clip loops in the constructor, copy and
     * releaseResources all run up to it.
     */
    private byte resourceCount = 0;
    private byte[] resourceIndexes; //clip indexes used by this animation.

    /**
     * Read by advanceFrame and advanceBackward; the initializer also makes every copy start out
     * looping.
     */
    public boolean looping = true;
    private boolean visible = true;
    public String name;

    /**
     * Parts drawn per frame; the inner arrays of partX, partY, partBank, partCell and partFlags
     * have exactly this length for each frame.
     */
    private short[] partCounts;
    /**
     * Part positions indexed [frame][part], with the origin already subtracted when the loading
     * constructor was given offsets true.
     */
    private short[][] partX;
    private short[][] partY;

    /**
     * The bank byte selects the clip slot in ClipCache.clipData[bankIndex], the cell is passed to
     * getImage, and the flags are combined with the sprite transform when drawing.
     */
    private byte[][] partBank;
    private short[][] partCell;
    private byte[][] partFlags;

    /**
     * Alignment offsets added to posX/posY for drawing and collision; setAlignment sets them to
     * zero or a negative value.
     */
    private int offsetX;
    private int offsetY;

    /**
     * The hitbox arrays are sized from the value loaded here, and every hitbox loop runs up to it.
     */
    public byte hitboxCount;
    private String[][] hitboxLabels;
    private short[][] boxX;
    private short[][] boxY;
    private short[][] boxWidth;
    private short[][] boxHeight;

    /**
     * Subtracted from part and hitbox positions at load time when offsets is true; otherwise it is
     * only read and copied.
     */
    private short originX;
    private short originY;

    /**
     * Untransformed frame size; getWidth and getHeight swap the two for the 90 and 270 degree
     * transforms.
     */
    private short width;
    private short height;

    
    /**
     * Stored as a byte, so at most 127 frames.
     */
    public byte frameCount;
    /**
     * Indexes the [frame] arrays and the second dimension of the [hitbox][frame] arrays.
     */
    private byte frame;  //current frame.

    private int posX;
    private int posY;

    /**
     * Graphics anchor bits; setAlignment looks only at HCENTER, RIGHT, VCENTER and BOTTOM, and any
     * other combination gives zero offsets.
     */
    private int alignment = Graphics.TOP|Graphics.LEFT;

    /**
     * A Sprite.TRANS_* value; the hitbox arrays always hold coordinates under this transform.
     */
    private byte transform;
    
    /**
     * Milliseconds per frame, compared against System.currentTimeMillis by advanceFrame,
     * advanceBackward and isFinished.
     */
    public short[] frameDurations; 

    //To check when increase a frame.
    private long lastFrameTime;

    private int bankIndex = 0;//bank in the clip cache from which the clips are taken.

    private boolean hasOffsets;
        
    private boolean started = true; //to reset the frame timer on the first paint.
    
    /**
     * Inclusive frame bounds; rangeLength is rangeEnd - rangeStart + 1.
     */
    private int rangeStart;
    private int rangeEnd;
    private int rangeLength;


    public AnimatedSprite(){
    }

    /**
     * Load an Animation from the processed ImageBank file.
     * @param bank
     * @param param A index that points to records inside ImageBank.
     */
    public AnimatedSprite(ImageBank bank, int param, int defaultBankIndex) {
        // Delegates with offsets on and preload off, so parts and hitboxes are shifted by the
        // origin and clips are loaded without forcing their frames.
        this(bank, param, true, defaultBankIndex, false);
    }

    /**
     * Load an Animation from the processed ImageBank file.
     * @param bank
     * @param param
     * @param offsets true to take into account origin offsets for each part.
     * @param defaultBankIndex default bank index to load the clips.
     * @param preload true if needed all clips to be load immediately.
     */
    public AnimatedSprite(ImageBank bank, int param, boolean offsets, int defaultBankIndex, boolean preload) {


        // With a null bank every array stays null, as with the no-arg constructor.
        if(bank == null) return;

        // Record layout in read order: clip count byte and that many clip index bytes, a 2-byte
        // name length and UTF-8 name, hitbox count and frame count bytes, one part count byte per
        // frame, one 2-byte duration per frame, originX, originY, width and height as shorts, then
        // 7 bytes per part frame by frame (bank, cell, x short, y short, flags), then for each
        // frame and hitbox four shorts plus a length-prefixed UTF-8 label. index is advanced by
        // hand, so the reader and writer must keep this exact order.
        int index = bank.getParam(param);
        this.hasOffsets = offsets;
        this.resourceCount = bank.getRawData()[index]; index++;
        this.resourceIndexes = new byte[this.resourceCount];
        for(int i=0; i< this.resourceCount ; i++,index++){
            this.resourceIndexes[i] = bank.getRawData()[index];            
        }

        //the name of the animation.
        int nameLength = Input.readShort(bank.getRawData(), index); index += 2;
        byte[] nameBytes = new byte[nameLength];
        System.arraycopy(bank.getRawData(), index, nameBytes, 0, nameLength);
        index += nameLength;
        // If decoding throws, the exception is swallowed and name stays null.
        try{
            this.name = new String(nameBytes,"UTF-8");
        }catch(Exception ex){}

        //load hitboxCounts and framecounts.
        this.hitboxCount = bank.getRawData()[index]; index++;
        this.frameCount=bank.getRawData()[index];index++;

        //init range
        this.initRange(frameCount);

        //hitBOXES
        this.boxX=new short[this.hitboxCount][this.frameCount];
        this.boxY=new short[this.hitboxCount][this.frameCount];
        this.boxWidth=new short[this.hitboxCount][this.frameCount];
        this.boxHeight=new short[this.hitboxCount][this.frameCount];
        this.hitboxLabels = new String[this.hitboxCount][this.frameCount];

        this.frameDurations = new short[this.frameCount];
        this.partX = new short[this.frameCount][];
        this.partY = new short[this.frameCount][];
        this.partBank = new byte[this.frameCount][];
        this.partCell = new short[this.frameCount][];
        this.partFlags = new byte[this.frameCount][];
        this.partCounts = new short[this.frameCount];

        
        //load partCounts to init the size of their partX, partY, partBank, partCell and partFlags arrays.
        for(int i=0; i<this.frameCount;i++,index++){
            this.partCounts[i]        = bank.getRawData()[index];
            // Example: a stored byte 0xC8 reads as -56; adding 256 gives 200 parts.
            if(this.partCounts[i]<0) this.partCounts[i]+=256; //unsigned byte
        }

        //load frame durations.
        for(int i=0; i< this.frameCount; i++,index+=2){
            this.frameDurations[i]     =  Input.readShort(bank.getRawData(), index);
        }

        // The origin has to be read before the parts because each part position subtracts it when
        // offsets is true.
        this.originX       =  Input.readShort(bank.getRawData(), index); index+=2;
        this.originY       =  Input.readShort(bank.getRawData(), index); index+=2;
        this.width         =  Input.readShort(bank.getRawData(),  index); index+=2;
        this.height        =  Input.readShort(bank.getRawData(),  index); index+=2;


        //objects inside arrays
        for(int fr = 0; fr < this.frameCount; fr++){
                     // Inner arrays are sized per frame, so frames may have different part counts;
                     // a count of zero gives empty arrays, and paint then draws nothing for that
                     // frame.
                     this.partX[fr] = new short[this.partCounts[fr]];
                     this.partY[fr] = new short[this.partCounts[fr]];
                 this.partBank[fr]  = new byte[this.partCounts[fr]];
                 this.partCell[fr]  = new short[this.partCounts[fr]];
                 this.partFlags[fr] = new byte[this.partCounts[fr]];            
        }

        //fill part arrays.
        for(int fr = 0; fr < this.frameCount; fr++){  //FRAME RECORDS
            for(int pr = 0; pr < this.partCounts[fr]; pr++ ){ //FRAME
                //load bank and cell.
                this.partBank[fr][pr]   =  bank.getRawData()[index]; index++;
                // The cell is masked to 0..255, while the bank byte is kept signed.
                this.partCell[fr][pr]   =  (short) (bank.getRawData()[index] & 0xFF); index++;
                // Example: a stored x of 50 with originX 20 gives partX 30 when offsets is on and
                // stays 50 when it is off.
                this.partX[fr][pr]      =  (short) (Input.readShort(bank.getRawData(), index)  - (offsets?this.originX:0)); index+=2;
                this.partY[fr][pr]      =  (short) (Input.readShort(bank.getRawData(), index)  - (offsets?this.originY:0)); index+=2;
                this.partFlags[fr][pr]  =  bank.getRawData()[index];
                index++;
            }
        }

        for(int fr = 0; fr < this.frameCount; fr++){          //FRAME RECORDS
            for(int hr = 0; hr < this.hitboxCount; hr++ ){    //FRAME OBJECTS
                // Hitbox positions get the same origin shift as parts; widths and heights are
                // taken as stored.
                this.boxX[hr][fr]         = (short) (Input.readShort(bank.getRawData(), index) - (offsets?originX:0)); index+=2;
                this.boxY[hr][fr]         =  (short) (Input.readShort(bank.getRawData(), index) - (offsets?originY:0)); index+=2;
                this.boxWidth[hr][fr]     = Input.readShort(bank.getRawData(), index); index+=2;
                this.boxHeight[hr][fr]    = Input.readShort(bank.getRawData(), index); index+=2;

                //load labels.
                short labelSize = Input.readShort(bank.getRawData(), index); index+=2;
                byte[] labelBytes = new byte[labelSize];
                System.arraycopy(bank.getRawData(), index, labelBytes, 0, labelSize);
                index += labelSize;
                try{
                    // A decoding failure is swallowed and leaves this label null.
                    this.hitboxLabels[hr][fr] = new String(labelBytes,"UTF-8");
                }catch(Exception ex){}
            }
        }

        // bankIndex is set only after parsing; every ClipCache lookup below and in paint uses it.
        this.bankIndex = defaultBankIndex;
        
        //Load the clips used by this animation.
        for(int i=0; i<this.resourceCount; i++){
            // Clips that are already loaded are left untouched, so preload only forces the frames
            // of clips this constructor loads itself.
            if(!ClipCache.isLoaded(this.bankIndex,this.resourceIndexes[i])){
                ClipCache.loadClip(this.bankIndex,this.resourceIndexes[i]);
                
                if(preload) {
                    //Forces loading of each frame on clip cache.
                    ImageBank clip = ClipCache.getClip(this.bankIndex,this.resourceIndexes[i]);
                    // Calls getImage for every index from 0 to getMaxIndex()-1 of the newly loaded
                    // clip.
                    for(int k =0 ;k<clip.getMaxIndex();k++){
                        clip.getImage(k);
                    }
                }
            }

        }
        
    }

    /**
     * Copy the essentials to create another animation, sharing the part arrays and copying hitboxes and frame durations.
     */
    public AnimatedSprite copy(){
        
        // The no-arg constructor leaves frame 0, position 0,0, looping true, visible true and
        // started true, so the copy does not inherit the source's frame, position or looping flag,
        // and its timer resets again on its first paint.
        AnimatedSprite copy = new AnimatedSprite();
        copy.lastFrameTime = System.currentTimeMillis();
        copy.alignment = this.alignment;
        copy.offsetX = this.offsetX;
        copy.offsetY = this.offsetY;
        copy.transform = this.transform;
        copy.resourceCount = this.resourceCount;
        // resourceIndexes and the part arrays are shared references, so a change to their contents
        // through one sprite shows in the other.
        copy.resourceIndexes = this.resourceIndexes;
        copy.name = this.name;

        copy.hitboxCount = this.hitboxCount;
        copy.frameCount = this.frameCount;
        copy.rangeStart = this.rangeStart;
        copy.rangeEnd = this.rangeEnd;
        copy.rangeLength = this.rangeLength;

        //hitboxes.
        copy.boxX = new short[this.hitboxCount][this.frameCount];
        copy.boxY = new short[this.hitboxCount][this.frameCount];
        copy.boxWidth = new short[this.hitboxCount][this.frameCount];
        copy.boxHeight = new short[this.hitboxCount][this.frameCount];
        copy.hitboxLabels= new String[this.hitboxCount][this.frameCount];

        for(int i = 0; i< this.frameCount; i++ ){
            for(int j = 0; j< this.hitboxCount; j++ ){
                copy.boxX[j][i] = this.boxX[j][i];
                copy.boxY[j][i] = this.boxY[j][i];
                copy.boxWidth[j][i] = this.boxWidth[j][i];
                copy.boxHeight[j][i] = this.boxHeight[j][i];
                copy.hitboxLabels[j][i] = this.hitboxLabels[j][i];
            }
        }
        
        //Part arrays are shared with the original animation.
        copy.partX = this.partX;
        copy.partY = this.partY;
        copy.partBank = this.partBank;
        copy.partCell = this.partCell;
        copy.partFlags = this.partFlags;
        copy.partCounts = this.partCounts;
        // Durations are copied so that writing the public frameDurations of one sprite does not
        // change the other.
        copy.frameDurations = new short[this.frameCount];

        for(int i = 0; i< this.frameCount; i++ ){
            copy.frameDurations[i] = this.frameDurations[i];
        }

        copy.originX = this.originX;
        copy.originY = this.originY;
        copy.width = this.width;
        copy.height = this.height;

        copy.bankIndex = this.bankIndex;
        
        //reload clips that have been removed from the cache.
        for(int i=0; i< copy.resourceCount; i++){
            if(!ClipCache.isLoaded(this.bankIndex, this.resourceIndexes[i])){
                ClipCache.loadClip(this.bankIndex, this.resourceIndexes[i]);
            }
        }
        return copy;
    }

    
    public int getWidth(){
        // Example: width 40 and height 30 under TRANS_ROT90 give getWidth 30; the mirror-only and
        // 180 degree transforms keep 40.
        return (this.transform==Sprite.TRANS_MIRROR_ROT270||this.transform==Sprite.TRANS_ROT90||this.transform==Sprite.TRANS_ROT270||this.transform==Sprite.TRANS_MIRROR_ROT90)?this.height:this.width;
    }
    public int getHeight(){
        return (this.transform==Sprite.TRANS_MIRROR_ROT270||this.transform==Sprite.TRANS_ROT90||this.transform==Sprite.TRANS_ROT270||this.transform==Sprite.TRANS_MIRROR_ROT90)?this.width:this.height;
    }
    /**
     * Sets the transform status.
     * @param newTransform index of transformations, like MIRROR, ROT90 and grouped transformations:
     * TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT180, TRANS_MIRROR_ROT270.
     */
    public void setTransform(int newTransform){
        // The stored boxes are in the current transform, so they must be undone while
        // this.transform still holds the old value; reversing these steps would invert the wrong
        // transform.
        for(int i=0;i<this.hitboxCount;i++){
            this.undoTransform(i);
        }
        // A value outside the eight handled Sprite constants leaves the hitboxes as they are, and
        // paint then draws nothing.
        this.transform = (byte) newTransform;
        for(int i=0;i<this.hitboxCount;i++){
            this.applyTransform(i);
        }
        // Re-running the alignment recomputes the offsets because the drawn width and height may
        // have swapped.
        this.setAlignment(this.alignment);
    }

    /**
     * This is the anchor point; the alignment offsets are added to it for drawing, collision and
     * the edge getters.
     */
    public void setPosition(int x, int y) { posX = x; posY = y; }

    /* Jumps to the given frame and restarts its timer */
    public void setFrame(int frameIndex) { frame = (byte)frameIndex; lastFrameTime = System.currentTimeMillis(); }

    /*
     * index of the present frame of the animation.
     */
    public byte getFrame(){
        return this.frame;
    }
    /**
     * Sets the alignment of the AnimatedSprite.
     * @param alignment the anchor constant (one of the defined constants from the Graphics class) used for aligning the Animation to a certain position.
     */
    public void setAlignment(int alignment) {
        // Example: width 40 and height 30 with HCENTER|VCENTER give offsets -20 and -15, and with
        // RIGHT|BOTTOM give -40 and -30. HCENTER takes precedence over RIGHT, and VCENTER over
        // BOTTOM.
        this.alignment = alignment;
        int fW = getWidth(); int fH = getHeight();
        // The shift halves with rounding down, so a width of 41 gives -20.
        if ((this.alignment&Graphics.HCENTER) != 0) offsetX = -(fW>>1);
        else if ((this.alignment&Graphics.RIGHT) != 0) offsetX = -fW;
        else offsetX = 0;
        // getAlignment returns the field just assigned, so this tests the new value.
        if ((getAlignment()&Graphics.VCENTER) != 0) offsetY = -(fH>>1);
        else if ((this.alignment&Graphics.BOTTOM) != 0) offsetY = -fH;
        else offsetY = 0;
    }
    
    public int getAlignment() {
        return alignment;
    }

    public void setLooping(boolean loop) { this.looping = loop; }

    /**
     * A frame advances at most once per call however much time has passed, and the timer restarts
     * from now, so lag is dropped rather than caught up. A true result does not always mean the
     * frame changed.
     */
    public boolean advanceFrame() {
        if (System.currentTimeMillis() >= lastFrameTime + frameDurations[frame]) {
            // The next frame is computed first, but the finish check below still tests the
            // unchanged frame.
            byte next = (byte)nextFrame(frame, looping);
            // Once a non-looping animation has shown rangeEnd for its full duration, every further
            // call returns true without moving the frame or restarting the timer. Example: range
            // 0..3 at 100 ms each: after frame 3 has been shown for 100 ms, the frame stays 3 and
            // each call returns true.
            if (!looping && isFinished()) return true;
            frame = next;
            
            lastFrameTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public boolean advanceBackward(){
        if (System.currentTimeMillis() >= lastFrameTime + frameDurations[frame]) {
            // wrapDecrement receives the frame, the range length and the looping flag; its result
            // becomes the frame, and the timer restarts as in advanceFrame.
            frame = (byte) ImageEffects.wrapDecrement(frame, rangeLength, looping);
            lastFrameTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    
    public boolean isFinished(){
        // This does not look at looping, so a looping animation also reports true between the end
        // of rangeEnd's duration and the next advanceFrame call.
        return ((frame==rangeEnd) && (System.currentTimeMillis() >= lastFrameTime+frameDurations[frame]));
    }

    /**
     * Draws the parts of the current frame, according to the transform.
     */
    public void paint(Graphics g) {
        
        // A hidden sprite also skips the timer reset below, so started stays set until the first
        // visible paint.
        if(!visible) return;
        
        // The first frame's duration is counted from the first draw rather than from construction
        // or copy.
        if(started){
            lastFrameTime=System.currentTimeMillis();
            started=false;
                    }
        int index;
        // Each case places the parts inside the width by height box: a mirrored axis measures the
        // part coordinate from the far edge (width - partX or height - partY), and the 90 and 270
        // degree cases swap the part's x and y. Each part's own flags are combined with the sprite
        // transform through ImageEffects.combineTransform, except TRANS_NONE, which passes them
        // unchanged.
        switch(this.transform){

        case Sprite.TRANS_NONE:
            for(index=0; index < this.partCounts[frame];index++){

                // The clip is found by bankIndex and the part's bank byte, and getImage with the
                // part's cell runs before drawRegion on that same clip; if releaseResources(true)
                // has nulled the slot, this dereference throws NullPointerException.
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.partX[frame][index] + offsetX, posY + this.partY[frame][index] + offsetY, 20, this.partFlags[frame][index]);

            }//for partCount
		break;
        case Sprite.TRANS_MIRROR_ROT180:
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.partX[frame][index] + offsetX, posY + this.height - this.partY[frame][index] + offsetY, 36, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;
        // Example: width 40 and partX 10 draw the part at posX + 30 + offsetX, with y unchanged.
        case Sprite.TRANS_MIRROR:
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.width - this.partX[frame][index] + offsetX, posY + partY[frame][index] + offsetY, 24, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;
        case Sprite.TRANS_ROT180:
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.width - this.partX[frame][index] + offsetX, posY + this.height - this.partY[frame][index] + offsetY, 40, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;
        case Sprite.TRANS_MIRROR_ROT270:  
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.partY[frame][index] + offsetX, posY + this.partX[frame][index] + offsetY, 20, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;
        // Example: height 30, partX 10 and partY 5 give x = posX + 25 + offsetX and y = posY + 10
        // + offsetY.
        case Sprite.TRANS_ROT90:
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.height - this.partY[frame][index] + offsetX, posY + this.partX[frame][index] + offsetY, 24, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;

        // The y position here is measured from the width, because the rotated box's vertical side
        // is the original width.
        case Sprite.TRANS_ROT270:
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.partY[frame][index] + offsetX, posY + this.width-this.partX[frame][index] + offsetY, 36, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;

        case Sprite.TRANS_MIRROR_ROT90:
            for(index=0; index < this.partCounts[frame];index++){

                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].getImage(this.partCell[frame][index]);
                ClipCache.clipData[this.bankIndex][this.partBank[frame][index]].drawRegion(g,
                        posX + this.height - this.partY[frame][index] + offsetX, posY + this.width - this.partX[frame][index] + offsetY, 40, ImageEffects.combineTransform(this.partFlags[frame][index],transform));
            }
            break;

        default:
            break;
        }
    }

    
    //Reverts the current transform on one hitbox over all frames.
    private void undoTransform(int hitboxIndex){

        // Turns every frame of one hitbox back into untransformed coordinates, case for case the
        // inverse of applyTransform. Example under TRANS_ROT90 with width 40 and height 30: box
        // 5,10,8,6 becomes 14,5,6,8 in applyTransform, and here 14,5,6,8 returns to 5,10,8,6.
        for(int j=0; j< this.frameCount;j++){ //

            // The values are copied to locals first because each case overwrites the very fields
            // it reads.
            short x = this.boxX[hitboxIndex][j], y = this.boxY[hitboxIndex][j], wd = this.boxWidth[hitboxIndex][j], hg = this.boxHeight[hitboxIndex][j];

            // The mirror, 180 degree and TRANS_MIRROR_ROT270 cases are their own inverse and so
            // match applyTransform; only TRANS_ROT90, TRANS_ROT270 and TRANS_MIRROR_ROT90 use
            // different formulas. TRANS_NONE and unknown values have no case and leave the box
            // unchanged.
            switch(this.transform){
                
            case Sprite.TRANS_MIRROR_ROT180:
                this.boxX[hitboxIndex][j]        = x;
                this.boxY[hitboxIndex][j]  = (short) (this.height - y - hg);//vertical mirror respective height.
                this.boxWidth[hitboxIndex][j]    = wd;
                this.boxHeight[hitboxIndex][j]   = hg;
                break;

            case Sprite.TRANS_MIRROR:
                this.boxX[hitboxIndex][j]        =(short) (this.width - x - wd);//horizontal mirror respective width.
                this.boxY[hitboxIndex][j]       = y;
                this.boxWidth[hitboxIndex][j]    = wd;
                this.boxHeight[hitboxIndex][j]   = hg;
                break;

            case Sprite.TRANS_ROT180:
                this.boxX[hitboxIndex][j]        = (short) (this.width - x - wd);
                this.boxY[hitboxIndex][j]  = (short) (this.height - y - hg);
                this.boxWidth[hitboxIndex][j]    = wd;
                this.boxHeight[hitboxIndex][j]   = hg;
                break;

            case Sprite.TRANS_MIRROR_ROT270:
                this.boxX[hitboxIndex][j]        = y;//x is transposed into Y
                this.boxY[hitboxIndex][j]  = x;//y is transposed into x
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            case Sprite.TRANS_ROT90:
                this.boxX[hitboxIndex][j]        = y;
                this.boxY[hitboxIndex][j]  = (short) (this.height - x - wd);
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            case Sprite.TRANS_ROT270:
                this.boxX[hitboxIndex][j]        =(short) (this.width - y - hg);
                this.boxY[hitboxIndex][j]  = x;
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            case Sprite.TRANS_MIRROR_ROT90:
                this.boxX[hitboxIndex][j]        = (short) (this.width - y - hg);
                this.boxY[hitboxIndex][j]  = (short) (this.height - x - wd);
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            }
        }
    }

    /** Apply the current transform on one hitbox over all frames. **/
    public void applyTransform(int hitboxIndex) {
        // This reads the stored box each time, so calling it twice on one hitbox applies the
        // transform twice; setTransform calls it only after undoTransform.
        for(int j=0; j< this.frameCount;j++){ //each j record, transform

            short x = this.boxX[hitboxIndex][j], y = this.boxY[hitboxIndex][j], wd = this.boxWidth[hitboxIndex][j], hg = this.boxHeight[hitboxIndex][j];

            switch(this.transform){
                
            case Sprite.TRANS_MIRROR_ROT180:
                this.boxX[hitboxIndex][j]        = x;
                this.boxY[hitboxIndex][j]  = (short) (this.height - y - hg);//vertical mirror respective height.
                this.boxWidth[hitboxIndex][j]    = wd;
                this.boxHeight[hitboxIndex][j]   = hg;
                break;

            case Sprite.TRANS_MIRROR:
                this.boxX[hitboxIndex][j]        =(short) (this.width - x - wd);//horizontal mirror respective width.
                this.boxY[hitboxIndex][j]       = y;
                this.boxWidth[hitboxIndex][j]    = wd;
                this.boxHeight[hitboxIndex][j]   = hg;
                break;

            case Sprite.TRANS_ROT180:
                this.boxX[hitboxIndex][j]        = (short) (this.width - x - wd);
                this.boxY[hitboxIndex][j]  = (short) (this.height - y - hg);
                this.boxWidth[hitboxIndex][j]    = wd; 
                this.boxHeight[hitboxIndex][j]   = hg;
                break;

            case Sprite.TRANS_MIRROR_ROT270:
                this.boxX[hitboxIndex][j]        = y;
                this.boxY[hitboxIndex][j]  = x;
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            case Sprite.TRANS_ROT90:
                // The new x is the old y measured from the bottom edge and the new y is the old x;
                // width and height trade places.
                this.boxX[hitboxIndex][j]  =(short) (this.height - y - hg);
                this.boxY[hitboxIndex][j] =  x;
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            case Sprite.TRANS_MIRROR_ROT90:
                this.boxX[hitboxIndex][j]  = (short) (this.height - y - hg);
                this.boxY[hitboxIndex][j] = (short) (this.width - x - wd);
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;

            case Sprite.TRANS_ROT270:
                this.boxX[hitboxIndex][j]  = y;
                this.boxY[hitboxIndex][j] = (short) (this.width - x - wd);
                this.boxWidth[hitboxIndex][j]    =hg;
                this.boxHeight[hitboxIndex][j]   =wd;
                break;
            }
        }
    }

	/** Checks whether the bounding rectangles of two Animations overlap.
	 * The transform of the other Animation is not taken into account.
	 */
    
    public boolean collidesWith(AnimatedSprite obj){
        // This sprite's rectangle swaps width and height for the 90 and 270 degree transforms, as
        // getWidth does; both rectangles start at the position plus the alignment offset.
        return ImageEffects.rectsIntersect(posX + offsetX,posY+offsetY, transform==Sprite.TRANS_MIRROR_ROT270||transform==Sprite.TRANS_ROT90||transform==Sprite.TRANS_ROT270||transform==Sprite.TRANS_MIRROR_ROT90?this.height:this.width, 
                                           transform==Sprite.TRANS_MIRROR_ROT270||transform==Sprite.TRANS_ROT90||transform==Sprite.TRANS_ROT270||transform==Sprite.TRANS_MIRROR_ROT90?this.width :this.height,
                                           obj.posX + obj.offsetX,obj.posY + obj.offsetY, obj.width, obj.height);
    }
    
    /** Checks for box collisions between two AnimatedSprite objects 
     * @param box Active hitbox.
     * @param animation Objective Animated Sprite
     * @param object Hitbox of the objective Animated Sprite. * */
    public boolean boxCollides(int box,AnimatedSprite animation,int object){
        // The check returns false when either sprite has no hitboxes or when an index is at or
        // above its hitbox count.
        if(this.hitboxCount==0 || animation.hitboxCount==0 || box >= this.hitboxCount || object >= animation.hitboxCount) return false;
        // Each box comes from its own sprite's current frame and is placed at position plus
        // alignment offset plus box offset, already in that sprite's transform, so both sprites
        // must have their position and frame set before the test.
        return ImageEffects.
                rectsIntersect(
                              posX + offsetX + boxX[box][frame],
                              posY + offsetY + boxY[box][frame],
                              boxWidth[box][frame],
                              boxHeight[box][frame],
                              animation.posX + animation.offsetX + animation.boxX[object][animation.frame],
                              animation.posY + animation.offsetY + animation.boxY[object][animation.frame],
                              animation.boxWidth[object][animation.frame],
                              animation.boxHeight[object][animation.frame])
              ;
    }
    
    /**
     * Bit i is set when hitbox box of this sprite overlaps hitbox i of obj; for example, overlaps
     * with boxes 0 and 2 give 5.
     */
    public int boxMask(int box, AnimatedSprite obj) {
		int mask = 0;
		for (int i = 0; i < obj.hitboxCount; i++) {
			// Java masks an int shift count to five bits, so hitbox 32 would set bit 0 again.
			if (boxCollides(box, obj, i)) mask |= 1 << i;
		}
		return mask;
	}
    
  //Gets the animation's label attached to the index hitbox from current frame.
    public String getLabel(int box) { return hitboxLabels[box][frame]; }
    
    /**
     * A full release: clips are flushed and all arrays are dropped.
     */
    public void dispose() {
    	releaseResources(true);
    }
    
    /**
     * ClipCache slots are keyed only by bankIndex and clip index, so flushing takes clips away
     * from every other sprite that draws from them, copies included; their paint throws until the
     * clip is loaded again, as the constructor and copy() do.
     */
    public void releaseResources(boolean flush) {
        //Unloads resources.
        for(int i=0; i< resourceCount; i++){
            if(ClipCache.isLoaded(bankIndex,resourceIndexes[i])){
            	// reset runs with or without flush; with flush false the sprite keeps its arrays
            	// and clip slots.
            	ClipCache.clipData[bankIndex][resourceIndexes[i]].reset();
                //flush the image Data.
            		if(flush) {
                		ClipCache.clipLoaded[bankIndex][resourceIndexes[i]] = -1;
                        ClipCache.clipData[bankIndex][resourceIndexes[i]].flush(false);
                        ClipCache.clipData[bankIndex][resourceIndexes[i]] = null;
                    }
            }
        }
        // After a flush the arrays are null, so this instance can no longer paint, advance or
        // collide. Nulling clears only these fields, so a copy made earlier keeps the shared part
        // arrays.
        if(!flush) return;
		boxX = null;
        boxY = null;
        boxWidth = null;
        boxHeight = null;
        hitboxLabels = null;
        frameDurations = null;
        this.partX = null;
        this.partY = null;
        partBank = null;
        partCell = null;
        partFlags = null;
        this.partCounts = null;
        name = null;
    }

    
    
    public void setRange(int start,int end){
        // The ends may be given in either order. Example: setRange(5,2) gives start 2, end 5 and
        // length 4, and a current frame of 7 jumps to 2 with a restarted timer. The bounds are not
        // checked against frameCount.
        this.rangeStart = Math.min( start, end );
        this.rangeEnd = Math.max( start, end );
        this.setRangeLength(this.rangeEnd - this.rangeStart + 1);
        if ((this.frame<this.rangeStart)|| (this.frame>this.rangeEnd))
                this.setFrame(this.rangeStart);
    }
    private void setRangeLength(int value) {
        this.rangeLength = value;
    }
    /*
     * Sets the range to cover all frames.
     */
    private void initRange(int nFrames){

        // With zero frames this is setRange(0,-1), which gives the range -1..0 with length 2.
        this.setRange(0, nFrames-1);
    }

    /*
     * Next frame within the range; wraps to the start when looping, otherwise stays on the last one.
     */
    public int nextFrame(int currentFrame,boolean looping){
        // The looping parameter decides, not the field. Example with range 2..5: frame 1 gives 2,
        // 3 gives 4, and 5 gives 2 when looping or 5 otherwise; a frame above the range, such as
        // 7, is treated like 5.
        if (currentFrame<this.rangeStart)
                return this.rangeStart;
        int frame = currentFrame+1;
        if (frame>rangeEnd)
                return (looping) ? rangeStart : rangeEnd;
        return frame;
    }

    
    /**
     * Bit i is set when any hitbox of this sprite overlaps hitbox i of obj; the break stops at the
     * first hit, because one is enough to set the bit.
     */
    public int collisionMask(AnimatedSprite obj) {
		int mask = 0;
		for (int i = 0; i < obj.hitboxCount; i++) {
			for (int j = 0; j < hitboxCount; j++) {
				if (boxCollides(j, obj, i)) {
					mask |= 1 << i;
					break;
				}
			}
		}
		return mask;
	}

	/**
	 * Returns on the first overlapping pair of hitboxes, and returns false when either sprite has
	 * none; the bounding rectangles are not used.
	 */
	public boolean intersects(AnimatedSprite obj) {
		for (int i = 0; i < obj.hitboxCount; i++) {
			for (int j = 0; j < hitboxCount; j++) {
				if (boxCollides(j, obj, i)) {
					return true;
				}
			}
		}
		return false;
	}
    
    /**
     * The edges use the transformed size; example: posX 100 with HCENTER and width 40 give left 80
     * and right 120.
     */
    public int getLeft() { return posX + offsetX; }

	public int getRight() { return posX + offsetX + getWidth(); }

	public int getTop() { return posY + offsetY; }

	public int getBottom() { return posY + offsetY + getHeight(); }
}
