/*
 * Shows a word-wrapped message on a vertically centred striped panel, slides the panel in from the
 * left and the text in from the right, and acts as its own soft-button listener. Each paint shows
 * the right button only while the HUD reports a next level. Button 0 leaves the race. Button 1
 * advances the level when the canvas is in the level-complete state, resets the race and opens the
 * continue menu.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;
import gfx.TextFont;
import gfx.TextSplitter;
import menucallbacks.OptionListener;

public final class MessagePopup extends OverlayControl implements OptionListener
{
	private boolean sliding;
	private TextFont font;
	private String[] lines;
	private int textYPosition;
	private int panelX;
	private int textX;
	private int textHeight;

	public MessagePopup(String message, Object leftLabel, Object rightLabel)
	{
		super(leftLabel, rightLabel);
		this.font = GameResources.speedFont;
		this.lines = new TextSplitter(this.font, message, GameResources.screenWidth - 10).split(message, GameResources.screenWidth - 10);
		// Panel height is every wrapped line plus 20 pixels of padding, and the next line centres
		// it; the centring value goes negative when the text is taller than the screen.
		this.textHeight = (this.lines.length * this.font.getHeight() + 20);
		this.textYPosition = ((GameResources.screenHeight - this.textHeight) >> 1);
		setListener(this);
	}

	protected final void onContentKeyPressed(int keyCode, int gameAction)
	{
	}

	protected final void startSlideIn()
	{
		this.panelX = (-GameResources.screenWidth);
		this.textX = GameResources.screenWidth;
		this.sliding = true;
	}

	protected final void onContentPointerPressed(int x, int y)
	{
	}

	protected final void paintContent(Graphics g)
	{
	  
		if( MainCanvas.getInstance().raceScene.getHud().hasNextLevel()){
			setRightVisible(true);
			
		}else{
			setRightVisible(false);
		}
		RoadStripes.drawStripes(g, this.panelX, this.textYPosition, GameResources.screenWidth, this.textHeight);
		if (this.sliding)
		{
			// Both move by an eighth of the width per frame. With a 180-pixel width the step is
			// 22, so after eight frames the panel is at -4; the ninth frame overshoots and both
			// are clamped to 0.
			this.panelX += GameResources.screenWidth / 8;
			this.textX -= GameResources.screenWidth / 8;
			if (this.panelX >= 0)
			{
				this.panelX = 0;
				this.textX = 0;
				this.sliding = false;
			}
		}
		this.font.setStyle(0);
		this.font.drawLines(g, this.lines, this.textX, this.textYPosition, GameResources.screenWidth, this.textHeight, Graphics.BASELINE | Graphics.HCENTER);
		
		
	}

	public final void onButtonClicked(int buttonId)
	{
		
		switch (buttonId)
		{
		case 0: 
			MainCanvas.getInstance().setState(MainCanvas.LEAVING_RACE);
			break;

		case 1: 
			if (MainCanvas.getInstance().getState() == MainCanvas.LEVEL_COMPLETE)
			{
				MainCanvas.getInstance().raceScene.getHud().advanceLevel();
			}
			MainCanvas.getInstance().raceScene.resetRace();
			MainCanvas.getInstance().setState(MainCanvas.CONTINUE_MENU);
		}
		
	}

	public final void onButtonPressed(int buttonId)
	{
	}
	 public final void onButtonHeld(int buttonId)
     {}
     
}
