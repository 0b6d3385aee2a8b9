/*
 * Client screen for a shop chest that changes layout with the menu's mode: stock handling, offer
 * management, a storefront and offer editing. The constructor decodes up to nine offers from the
 * menu's NBT snapshot. Init builds mode-specific buttons and digit-only fields. Drawing and input
 * handlers read that snapshot together with three pieces of screen state: the selected card, the
 * source slot and the sell flag. Actions reach the server as ShopActionPacket, and after one send
 * through send() further sends are ignored until init runs again. When the snapshot revision
 * differs from the live revision, confirmation is disabled and a refresh notice appears.
 */
package net.melvoro.veconomie.shop.chest;

import java.util.ArrayList;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.gui.MerchantButton;
import net.melvoro.veconomie.gui.ThemeIcons;
import net.melvoro.veconomie.gui.ThemedPanelRenderer;
import net.melvoro.veconomie.utils.FormatUtils;

public final class ShopChestScreen extends class_465<ShopChestMenu> {
    /**
     * Indexes match offer slots and grid cards; null marks an empty or invalid offer.
     */
    private final ShopOffer[] offers = new ShopOffer[9];
    /**
     * selected is the chosen offer card and source the slot id of the last clicked non-empty stack
     * outside stock mode; -1 means none, and both travel in every packet.
     */
    private int selected = -1, source = -1;
    /**
     * sell is the customer direction sent with every packet; submitted blocks further sends until
     * init resets it.
     */
    private boolean sell, submitted;
    private class_342 amount, price, offerNumber;
    private MerchantButton confirm, direction, depositAll;
    /**
     * Fixes the panel at 310 by 240, reads the compound list "offers" and keeps each of the first
     * nine offers only when valid, so a broken entry shows as an empty card.
     */
    public ShopChestScreen(ShopChestMenu menu, class_1661 inv, class_2561 title) { super(menu, inv, title); field_2792=310; field_2779=240; var list=menu.data.method_10554("offers", 10); for(int i=0;i<9;i++){var o=ShopOffer.fromNbt(list.method_10602(i), inv.field_7546.method_56673()); offers[i]=o.valid()?o:null;} }
    /**
     * Positions are relative to the window corner; only labels starting with Back get the back
     * icon.
     */
    private MerchantButton button(int bx,int by,int w,String label,Runnable action){return method_37063(new MerchantButton(field_2776+bx,field_2800+by,w,18,class_2561.method_43470(label),b->action.run()){@Override protected class_2960 icon(){return label.startsWith("Back")?ThemeIcons.ICON_BACK:null;}});}
    /**
     * Fields hold at most ten characters and accept digits only, so number() sees either an empty
     * string or a run of digits.
     */
    private class_342 field(int fx,int fy,int width,String value,String label){var f=new class_342(field_22793,field_2776+fx,field_2800+fy,width,18,class_2561.method_43470(label));f.method_1880(10);f.method_1890(s->s.matches("[0-9]*"));f.method_1852(value);method_37063(f);return f;}
    // action codes: 0 navigate, 1 open/close, 2 deposit, 3 withdraw, 5 save offer, 6 remove offer, 7 trade, 8 deposit all
    @Override protected void method_25426(){super.method_25426(); submitted=false; button(246,22,50,"Refresh",()->navigate(field_2797.mode));
        if(field_2797.mode==0||field_2797.mode==3){
            // Deposit all bypasses send(): it uses the live revision, ignores submitted, and is
            // enabled in render only while the cursor is empty.
            if(field_2797.mode==0){ depositAll=button(186,164,112,"Deposit all",()->ClientPlayNetworking.send(new ShopActionPacket(field_2797.field_7763,field_2797.liveRevision(),8,0,0,0,-1,false)));
            } else { amount=field(188,82,50,"1","Quantity"); int editIndex=field_2797.data.method_10550("editIndex"); ShopOffer existing=editIndex>=0&&editIndex<9?offers[editIndex]:null; offerNumber=field(250,82,46,Integer.toString(editIndex>=0&&editIndex<9?editIndex+1:1),"Offer slot (1–9)"); price=field(188,120,108,existing==null?"":Integer.toString(existing.price()),"Price per lot"); if(existing!=null){amount.method_1852(Integer.toString(existing.quantity()));sell=existing.customerSells();}
                // Save offer sends the one-based slot minus one, so typing 4 targets offers[3];
                // the direction toggle only changes local state that the next packet carries.
                direction=button(186,148,112,sell?"Customer: Sell":"Customer: Buy",()->{sell=!sell;direction.method_25355(class_2561.method_43470(sell?"Customer: Sell":"Customer: Buy"));}); confirm=button(186,174,112,"Save offer",()->send(5,number(offerNumber)-1,number(amount),number(price)));}
            button(186,198,112,"Back to offers",()->navigate(1)); return;}
        amount=field(48,183,44,"1","Number of lots / budget amount");
        // The storefront trades lots of the selected offer; a manager previewing gets a way back
        // to management instead of Close.
        if(field_2797.mode==2){confirm=button(184,183,112,"Confirm purchase",()->send(7,selected,number(amount),0)); if(field_2797.data.method_10577("manager"))button(12,205,140,"Back to management",()->navigate(1)); else button(12,205,90,"Close", this::method_25419);}
        else {button(12,205,50,"Stock",()->navigate(0)); button(66,205,64,"Edit offers",()->navigate(3)); button(134,205,78,field_2797.data.method_10577("open")?"Close shop":"Open shop",()->send(1,0,0,0)); button(216,205,80,"Preview",()->navigate(2));
            // Deposit and Withdraw reuse the amount field as a money value; Remove targets the
            // selected card.
            button(96,183,62,"Deposit",()->send(2,0,number(amount),0)); button(162,183,68,"Withdraw",()->send(3,0,number(amount),0)); confirm=button(234,183,62,"Remove",()->send(6,selected,0,0));}
    }
    /**
     * Empty text or more digits than an int holds, such as 9999999999, fail parsing and count as
     * 0, which keeps confirm disabled wherever a positive value is required.
     */
    private static int number(class_342 f){try{return Integer.parseInt(f.method_1882());}catch(NumberFormatException e){return 0;}}
    /**
     * Navigation is action 0 with the target mode as index and the current selection as value.
     */
    private void navigate(int mode){send(0,mode,selected,0);}
    /**
     * Carries the snapshot revision rather than the live one, so the server can compare it; source
     * and sell go with every action.
     */
    private void send(int action,int index,int value,int cost){if(submitted)return;submitted=true;ClientPlayNetworking.send(new ShopActionPacket(field_2797.field_7763,field_2797.data.method_10550("revision"),action,index,value,cost,source,sell));}
    /**
     * Outside stock mode clicks never move items: a non-empty slot becomes the source and its
     * count fills the amount field.
     */
    @Override protected void method_2383(class_1735 slot,int id,int button,class_1713 action){if(field_2797.mode==0){super.method_2383(slot,id,button,action);return;} if(slot!=null&&slot.method_7681()){source=id;amount.method_1852(Integer.toString(slot.method_7677().method_7947()));}}
    /**
     * Cards are 92 by 36 on a 96 by 39 pitch from (12,54); card 4 sits in column 1, row 1, at
     * offset (108,93). A hit only selects and consumes the click.
     */
    @Override public boolean method_25402(double mouseX,double mouseY,int button){ if(field_2797.mode==1||field_2797.mode==2)for(int i=0;i<9;i++){int cx=field_2776+12+(i%3)*96,cy=field_2800+54+(i/3)*39;if(mouseX>=cx&&mouseX<cx+92&&mouseY>=cy&&mouseY<cy+36){selected=i;return true;}} return super.method_25402(mouseX,mouseY,button);}
    private void text(class_332 g,String s,int x,int y,int color){g.method_51433(field_22793,s,field_2776+x,field_2800+y,color,false);}
    /**
     * Any mode other than 0, 1 or 3 is titled Storefront.
     */
    @Override protected void method_2389(class_332 g,float delta,int mouseX,int mouseY){ThemedPanelRenderer.drawWindow(g,field_2776,field_2800,field_2792,field_2779); String mode=field_2797.mode==0?"Stock":field_2797.mode==1?"Manage offers":field_2797.mode==3?"Edit an offer":"Storefront"; g.method_51427(new class_1799(ShopChests.ITEM),field_2776+10,field_2800+23); text(g,"Shop Chest / "+mode,30,26,-2588);
        if(field_2797.mode==0||field_2797.mode==3){text(g,"Shop inventory",12,48,-11981518);text(g,"Your inventory",12,124,-11981518);
            // Highlights the hovered slot and the chosen source slot.
            for(var slot:field_2797.field_7761)ThemedPanelRenderer.slot(g,field_2776+slot.field_7873,field_2800+slot.field_7872,slot==field_2787,slot.field_7874==source);
            ThemedPanelRenderer.panel(g,field_2776+180,field_2800+44,124,178,-2588);
            // Edit mode previews the source stack first, else the existing offer at the typed
            // slot, else an empty stack.
            if(field_2797.mode==3){class_1799 holding=source>=0?field_2797.method_7611(source).method_7677():number(offerNumber)>=1&&number(offerNumber)<=9&&offers[number(offerNumber)-1]!=null?offers[number(offerNumber)-1].template():class_1799.field_8037;
                text(g,field_22793.method_27523(holding.method_7960()?"Select a stack":holding.method_7964().getString(),106),188,50,-11981518);text(g,"Quantity",190,69,-11981518);text(g,"Offer slot",250,69,-11981518);text(g,"Price per lot",190,107,-11981518);} else {text(g,"Chest controls",188,50,-11981518);text(g,"Drag to move items",188,73,-11981518);text(g,"Shift-click:",188,94,-11981518);text(g,"transfer a stack",188,106,-8955558);text(g,"Right-click:",188,127,-11981518);text(g,"split a stack",188,139,-8955558);text(g,"Surplus stays with you",184,187,-8955558);}
        } else {String owner=field_2797.data.method_10558("ownerName"); text(g,field_22793.method_27523(owner+"  \u2022  "+(field_2797.data.method_10577("open")?"Open":"Closed"),176),12,42,-11981518); text(g,field_22793.method_27523("Budget: "+FormatUtils.formatPrice(field_2797.data.method_10550("budget")),108),188,42,-11981518);
            // Sell offers show how many whole lots the budget covers, e.g. budget 250 at price 60
            // gives 4; buy offers read stock from the available array and show 0 past its end.
            for(int i=0;i<9;i++){int cx=field_2776+12+(i%3)*96,cy=field_2800+54+(i/3)*39;ThemedPanelRenderer.panel(g,cx,cy,92,36,selected==i?0xFFF4CDD0:-2588); var offer=offers[i]; if(offer==null){g.method_51433(field_22793,"Empty offer "+(i+1),cx+7,cy+13,-8955558,false);continue;} g.method_51427(offer.template(),cx+5,cy+6); g.method_51433(field_22793,field_22793.method_27523(offer.template().method_7964().getString(),63),cx+25,cy+5,-11981518,false); g.method_51433(field_22793,field_22793.method_27523((offer.customerSells()?"Sell ":"Buy ")+offer.quantity()+" / "+FormatUtils.formatPrice(offer.price()),63),cx+25,cy+16,-11981518,false); var available=field_2797.data.method_10561("available"); String stock=offer.customerSells()?"Budget: "+(field_2797.data.method_10550("budget")/offer.price())+" lots":"Stock: "+(available.length>i?available[i]:0)+" lots"; g.method_51433(field_22793,field_22793.method_27523(stock,82),cx+5,cy+26,-8955558,false);}
            // The total is computed as a long so lots times price cannot overflow an int; 3 lots
            // at 150 gives 450.
            text(g,field_2797.mode==1?"Funds":"Lots",12,188,-11981518); if(field_2797.mode==2&&selected>=0&&offers[selected]!=null){long total=(long)number(amount)*offers[selected].price(); text(g,"Total: "+FormatUtils.formatPrice(total)+" "+EconomyDisplayConfig.getCurrencyName(),12,172,-11981518); text(g,"Items: "+(long)number(amount)*offers[selected].quantity(),184,210,-11981518);}}
        // Outside stock mode a stale snapshot overrides the server notice; an empty notice falls
        // back to an edit hint or the balance.
        String notice=field_2797.data.method_10558("notice"); if(field_2797.mode!=0&&field_2797.liveRevision()!=field_2797.data.method_10550("revision"))notice="Shop changed. Refresh before confirming."; if(notice.isEmpty()) notice=field_2797.mode==3?"Select an item, set a lot size and its total price.":"Balance: "+FormatUtils.formatPrice(field_2797.data.method_10550("balance")); text(g,field_22793.method_27523(notice,286),12,227,-11981518);}
    /**
     * Left empty so the default title and inventory labels are not drawn over the themed panel.
     */
    @Override protected void method_2388(class_332 graphics,int mouseX,int mouseY){}
    /**
     * Button states are recomputed every frame before drawing.
     */
    @Override public void method_25394(class_332 g,int mouseX,int mouseY,float delta){if(depositAll!=null)depositAll.field_22763=field_2797.method_34255().method_7960();
        // Confirm needs no pending send and a current revision. In edit mode it also needs a
        // source or an existing offer, a positive amount and price, and a slot from 1 to 9. In the
        // storefront it needs a positive amount, an open shop and a viewer who is not the manager.
        if(confirm!=null)confirm.field_22763=!submitted&&field_2797.liveRevision()==field_2797.data.method_10550("revision")&&switch(field_2797.mode){case 0->source>=0&&number(amount)>0;case 1->selected>=0&&offers[selected]!=null;case 3->(source>=0||number(offerNumber)>=1&&number(offerNumber)<=9&&offers[number(offerNumber)-1]!=null)&&number(amount)>0&&number(price)>0&&number(offerNumber)>=1&&number(offerNumber)<=9;default->selected>=0&&offers[selected]!=null&&number(amount)>0&&field_2797.data.method_10577("open")&&!field_2797.data.method_10577("manager");};
        // Hovering an offer card adds quantity, price and direction lines below the item tooltip.
        if(confirm!=null&&field_2797.mode==2&&selected>=0&&offers[selected]!=null)confirm.method_25355(class_2561.method_43470(offers[selected].customerSells()?"Confirm sale":"Confirm purchase")); super.method_25394(g,mouseX,mouseY,delta); method_2380(g,mouseX,mouseY); if(field_2797.mode==1||field_2797.mode==2)for(int i=0;i<9;i++){int cx=field_2776+12+(i%3)*96,cy=field_2800+54+(i/3)*39;if(offers[i]!=null&&mouseX>=cx&&mouseX<cx+92&&mouseY>=cy&&mouseY<cy+36){var lines=new ArrayList<>(method_25408(field_22787,offers[i].template()));lines.add(class_2561.method_43470("Quantity per lot: "+offers[i].quantity()));lines.add(class_2561.method_43470("Price per lot: "+FormatUtils.formatPrice(offers[i].price())+" "+EconomyDisplayConfig.getCurrencyName()));lines.add(class_2561.method_43470(offers[i].customerSells()?"You give items and receive money.":"You pay money and receive items."));g.method_51437(field_22793,lines,Optional.empty(),mouseX,mouseY);}}
        // Long notices are truncated in the footer, so the full text appears as a tooltip over
        // that strip.
        if(method_2378(10,224,290,16,mouseX,mouseY)&&!field_2797.data.method_10558("notice").isEmpty())g.method_51438(field_22793,class_2561.method_43470(field_2797.data.method_10558("notice")),mouseX,mouseY);}
    /**
     * Arrow keys move the selection only when no field has focus: right and left step 1, down and
     * up step 3, wrapping with floorMod; from card 1, up gives floorMod(-2,9)=7.
     */
    @Override public boolean method_25404(int key,int scan,int modifiers){boolean typing=amount!=null&&amount.method_25370()||price!=null&&price.method_25370()||offerNumber!=null&&offerNumber.method_25370();if(!typing&&(field_2797.mode==1||field_2797.mode==2)&&key>=262&&key<=265){int step=key==262?1:key==263?-1:key==264?3:-3;selected=Math.floorMod((selected<0?0:selected)+step,9);return true;}return super.method_25404(key,scan,modifiers);} }
