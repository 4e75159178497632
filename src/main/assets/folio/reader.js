// The epub reader's page script (AnimationHost.pageHtml puts it into every chapter): the reader's
// styles by name, paging to the chapter's end, where the selection is, and highlights.
function setStyle(name, css) {
    var style = document.getElementById('folio-' + name);
    if (!style) {
        style = document.createElement('style');
        style.id = 'folio-' + name;
        document.head.appendChild(style);
    }
    style.textContent = css;
}

// The last page of the chapter, across or down.
function scrollToLast() {
    var page = document.scrollingElement || document.body;
    window.scrollTo(page.scrollWidth - window.innerWidth, page.scrollHeight - window.innerHeight);
}

// The selection's rect in page pixels; all 0 with nothing selected.
function getSelectionRect() {
    var selection = window.getSelection();
    if (!selection || selection.rangeCount == 0 || selection.isCollapsed) {
        return {left: 0, top: 0, right: 0, bottom: 0};
    }
    var rect = selection.getRangeAt(0).getBoundingClientRect();
    return {left: Math.round(rect.left), top: Math.round(rect.top), right: Math.round(rect.right), bottom: Math.round(rect.bottom)};
}

function clearSelection() {
    window.getSelection().removeAllRanges();
}

var lastHighlight = null;

// Removes the highlight last made, or the one the selection starts in.
function deleteThisHighlight() {
    var selection = window.getSelection();
    var node = selection && selection.anchorNode;
    while (node && !(node.className && /highlight_/.test(node.className))) node = node.parentNode;
    node = node || lastHighlight;
    if (!node || !node.parentNode) return;
    while (node.firstChild) node.parentNode.insertBefore(node.firstChild, node);
    node.parentNode.removeChild(node);
    lastHighlight = null;
}

var ssReader = {
    // Marks the selected text with the highlight class cls (highlight_yellow, _green, _blue,
    // _pink or _underline) and gives back its range: where it starts and ends in the page's
    // text, an id and the class ("type:textContent|start$end$id$cls$").
    highlightSelection: function (cls) {
        var selection = window.getSelection();
        if (!selection || selection.rangeCount == 0 || selection.isCollapsed) return;
        var range = selection.getRangeAt(0);
        var before = document.createRange();
        before.setStart(document.body, 0);
        before.setEnd(range.startContainer, range.startOffset);
        var start = before.toString().length;
        var rangy = 'type:textContent|' + start + '$' + (start + range.toString().length) + '$' + Date.now() + '$' + cls + '$';
        var mark = document.createElement('span');
        mark.className = cls;
        try {
            range.surroundContents(mark);
            lastHighlight = mark;
        } catch (e) {
        }
        selection.removeAllRanges();
        return rangy;
    }
};

setStyle('highlights', '.highlight_yellow{background-color:#FFF176}.highlight_green{background-color:#C5E1A5}' +
    '.highlight_blue{background-color:#90CAF9}.highlight_pink{background-color:#F8BBD0}' +
    '.highlight_underline{text-decoration:underline}');
